package com.example.user.restuarant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

    //--------------------CHECK TABS---------------------//
public class PagerAdapter extends FragmentStatePagerAdapter {
    int numoftabs;
    /**
     * numoftabs comes from the caller and sets how many positions the pager requests.
     */
    public PagerAdapter(FragmentManager fm, int numoftabs) {
        super(fm);
        this.numoftabs = numoftabs;
    }
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                FragmentHome tab1 = new FragmentHome();
                return tab1;
            case 1:
                FragmentService tab2 = new FragmentService();
                return tab2;
            case 2:
                FragmentProfile tab3 = new FragmentProfile();
                return tab3;
            case 3:
                Fragmentetc tab4 = new Fragmentetc();
                return tab4;
            // Any position past 3 gets null, so numoftabs must not exceed 4.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return numoftabs;
    }
}
