/*
 * Robolectric checks of the main screen's tabs. Selecting each of the four tabs must move the
 * pager to the same index, with the expected fragment resumed and showing its view. Moving the
 * pager must move the tab back, and the last tab must show text.
 */
package com.example.user.restuarant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends ShopTest {

    @Test
    public void fourTabsEachShowingItsFragmentInStepWithThePager() {
        MainActivity main = start(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.pager);
        // The expected fragment class for each tab index.
        Class<?>[] fragments = {FragmentHome.class, FragmentService.class, FragmentProfile.class, Fragmentetc.class};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem returns the fragment already attached to that page, so its class and
            // state can be checked.
            android.support.v4.app.Fragment shown = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.isResumed() && shown.getView() != null);
        }
        // The reverse direction: changing the page must select tab 1.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void otherTabShowsItsStaticText() {
        // The fourth tab's root view is itself a TextView.
        TextView text = (TextView) showTab(start(MainActivity.class, new Intent()), 3).getView();
        assertTrue(text.getText().length() > 0);
    }
}
