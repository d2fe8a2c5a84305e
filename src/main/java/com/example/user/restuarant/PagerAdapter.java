/*
 * Supplies the tab pages. Positions 0 to 3 map to new FragmentHome, FragmentService,
 * FragmentProfile and Fragmentetc instances, and the page count is whatever was passed to the
 * constructor.
 */
package com.example.user.restuarant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

    //--------------------CHECK TABS---------------------//
public class PagerAdapter extends FragmentStatePagerAdapter {
    int numoftabs;
    public PagerAdapter(FragmentManager fm, int numoftabs) {
        super(fm);
        this.numoftabs = numoftabs;
    }
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; any position outside 0 to 3 returns null.
        switch (position){
            case 0:
                return new FragmentHome();
            case 1:
                return new FragmentService();
            case 2:
                return new FragmentProfile();
            case 3:
                return new Fragmentetc();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return numoftabs;
    }
}
