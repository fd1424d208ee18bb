/*
 * Starts the main screen against the local content server and checks its two tabs, then checks
 * that both tabs fill from the served data.
 */
package com.tortetix.lottotoday.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;

import com.tortetix.lottotoday.AppHost;
import com.tortetix.lottotoday.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        AppHost.reset();
    }

    @Test
    public void showsLatestAndPromoteTabs() throws Exception {
        // No ads are passed, so the served ads file is empty.
        AppHost.serve(AppHost.data(folder.getRoot()));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.tab_latest), tabs.getTabAt(0).getText());
        assertEquals(main.getString(R.string.tab_promote), tabs.getTabAt(1).getText());
        GridView grid = main.findViewById(R.id.latest_grid);
        assertNotNull(main.findViewById(R.id.recyclerViewPromote));
        View noAds = main.findViewById(R.id.nodata_layout);
        // Both tabs load in the background, so the looper runs until the grid holds the three
        // served images and the promote tab shows its no-data layout.
        AppHost.waitFor("both tabs' data", () -> grid.getCount() == 3 && noAds.getVisibility() == View.VISIBLE);
    }
}
