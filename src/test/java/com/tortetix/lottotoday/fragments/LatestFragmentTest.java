/*
 * Checks MainActivity's latest tab against a server fed from a fresh temporary folder for each
 * test. It covers the grid filling, the database keeping one row per image, the offline fallbacks
 * and their toasts, and clicks that open ViewImageActivity, with an interstitial before the fourth
 * click. Tests start online; goOffline and stopServer change that, and tearDown resets the host.
 * AdConfig.adCounter is static, so setUp sets it to 1 before each test.
 */
package com.tortetix.lottotoday.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.app.db.DatabaseHandler;
import com.app.item.ImageItem;
import com.tortetix.lottotoday.Activity.MainActivity;
import com.tortetix.lottotoday.Activity.ViewImageActivity;
import com.tortetix.lottotoday.AppHost;
import com.tortetix.lottotoday.R;
import com.tortetix.lottotoday.ads.AdConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {

    /**
     * These are paired by index with CATEGORIES. The server lists categories and then images in
     * name order, and "Set A" sorts before "s" because uppercase comes before lowercase in a
     * case-sensitive sort.
     */
    private static final String[] IMAGES = {"a b.png", "c.png", "d.png"};
    private static final String[] CATEGORIES = {"Set A", "s", "s"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AdConfig.adCounter = 1;
        AppHost.serve(AppHost.data(folder.getRoot()));
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /** Opens the main screen and returns the latest tab's grid once it has an adapter. */
    private static GridView openGrid(MainActivity main) {
        GridView grid = main.findViewById(R.id.latest_grid);
        // The adapter is set only once a load has finished, from the server or from the database.
        // After a fetch with no answer it stays null, so this wait only suits tests where data
        // arrives.
        AppHost.waitFor("the grid", () -> grid.getAdapter() != null);
        return grid;
    }

    private static void assertGridHoldsAll(GridView grid) {
        assertEquals(IMAGES.length, grid.getCount());
        for (int i = 0; i < IMAGES.length; i++) {
            ImageItem item = (ImageItem) grid.getItemAtPosition(i);
            assertEquals(CATEGORIES[i], item.getCategoryId());
            assertEquals(IMAGES[i], item.getImage());
        }
    }

    @Test
    public void onlineFillsGridAndStoresEachImageOnce() {
        assertGridHoldsAll(openGrid(Robolectric.setupActivity(MainActivity.class)));
        // A second launch fetches the same list again; the size check below shows that this adds
        // no duplicate rows.
        openGrid(Robolectric.setupActivity(MainActivity.class));
        List<ImageItem> stored = new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllImages();
        assertEquals(IMAGES.length, stored.size());
        assertEquals("Set A", stored.get(0).getCategoryId());
        assertEquals("a b.png", stored.get(0).getImage());
        assertEquals("d.png", stored.get(2).getImage());
    }

    @Test
    public void offlineShowsStoredImages() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        for (int i = 0; i < IMAGES.length; i++) {
            db.addImage(new ImageItem(CATEGORIES[i], IMAGES[i]));
        }
        AppHost.goOffline();
        assertGridHoldsAll(openGrid(Robolectric.setupActivity(MainActivity.class)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithNothingStoredShowsFirstTimeToast() {
        AppHost.goOffline();
        // Here the grid gets an adapter with no items, unlike a fetch with no answer, where the
        // adapter stays null.
        assertEquals(0, openGrid(Robolectric.setupActivity(MainActivity.class)).getCount());
        assertEquals("First Time Load Application from Internet ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerShowsNoDataToast() {
        // Unlike goOffline, the app still tries the fetch here; with no answer it shows a
        // different toast and sets no adapter.
        AppHost.stopServer();
        GridView grid = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.latest_grid);
        AppHost.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No data found from web!!!", ShadowToast.getTextOfLatestToast());
        assertNull(grid.getAdapter());
    }

    @Test
    public void answerAfterLeavingIsStored() {
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTask background work is queued instead of run, so the fetch can only finish after
        // the activity below is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        fetches.forEach(Runnable::run);
        // Idling runs what the finished fetches posted to the main thread, such as onPostExecute,
        // before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IMAGES.length, new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllImages().size());
    }

    /**
     * The view is null and the id equals the position. The result is the activity this click
     * started, or null when an interstitial shows first.
     */
    private static Intent click(MainActivity main, GridView grid, int position) {
        grid.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void clickOpensViewerAtPositionWithNamesAndCategories() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent intent = click(main, openGrid(main), 1);
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("POSITION_ID", -1));
        assertArrayEquals(IMAGES, intent.getStringArrayExtra("IMAGE_ARRAY"));
        assertArrayEquals(CATEGORIES, intent.getStringArrayExtra("IMAGE_CATNAME"));
    }

    @Test
    public void everyFourthClickShowsInterstitialFirst() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = openGrid(main);
        for (int i = 0; i < 3; i++) {
            // With the counter at 1, the first three clicks open the viewer at once, at positions
            // 0, 1 and 2.
            assertEquals(i, click(main, grid, i).getIntExtra("POSITION_ID", -1));
        }
        // The fourth click shows the interstitial instead. InterstitialAd.show posts onAdClosed,
        // and after that the viewer opens at position 2, so the counter is back at 1 for the next
        // click.
        assertNull(click(main, grid, 2));
        AppHost.waitFor("the viewer after the ad", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("POSITION_ID", -1));
        assertEquals(1, AdConfig.adCounter);
        assertEquals(0, click(main, grid, 0).getIntExtra("POSITION_ID", -1));
    }

    @Test
    public void failedAdLoadAfterInterstitialOpensNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = openGrid(main);
        // Setting the counter to adInterval makes this click the one that shows the ad.
        AdConfig.adCounter = AdConfig.adInterval;
        assertNull(click(main, grid, 1));
        // Offline, any ad load from here fails, and InterstitialAd reports the failure a second
        // later. The five-second idle runs that report, and the assert shows it starts no second
        // viewer.
        AppHost.goOffline();
        AppHost.waitFor("the viewer after the ad", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("POSITION_ID", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
