/*
 * Connects the layout's tab bar to a pager whose PagerAdapter is sized by the tab count, so each
 * tab matches the page at the same index. Two listeners keep them in step both ways: swiping moves
 * the selected tab, and tapping a tab moves the pager.
 */
package com.example.user.restuarant;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Main screen: four tabs over a pager of the home, service, profile and other fragments.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The adapter gets one page per tab the layout declares, which is four in the layout the
        // tests use.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
