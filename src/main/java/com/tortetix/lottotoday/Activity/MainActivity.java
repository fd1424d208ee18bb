/*
 * Hosts a swipeable pager with two tabs, the latest images and the promoted items, and links a tab
 * strip to it so the tab titles come from the pager adapter.
 */
package com.tortetix.lottotoday.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.tortetix.lottotoday.R;
import com.tortetix.lottotoday.fragments.LatestFragment;
import com.tortetix.lottotoday.fragments.PromoteFragment;

public class MainActivity extends AppCompatActivity {

    private final int[] tabTitles = {R.string.tab_latest, R.string.tab_promote};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the latest tab and every other position is the promote tab. A
                // title added to tabTitles without a matching case here therefore opens another
                // promote page.
                return position == 0 ? new LatestFragment() : new PromoteFragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitles[position]);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This is called after setAdapter, so the strip builds its two tabs from the adapter's
        // count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
