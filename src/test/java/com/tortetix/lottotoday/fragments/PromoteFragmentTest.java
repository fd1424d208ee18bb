/*
 * Checks MainActivity's promote tab. Each served ad becomes one list row, and a click on a row
 * opens its URL through ACTION_VIEW, or shows a toast when no app takes the URL. An empty answer
 * shows the empty view, and going offline shows it on resume. Each test serves its own folder; the
 * ad lines passed to AppHost.data use the image<TAB>url form of ContentServer's ads files.
 */
package com.tortetix.lottotoday.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortetix.lottotoday.Activity.MainActivity;
import com.tortetix.lottotoday.AppHost;
import com.tortetix.lottotoday.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoteFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /**
     * The adapter is set once the ads answer has arrived; the count is then checked against the
     * number of lines served.
     */
    private static RecyclerView waitForAds(MainActivity main, int count) {
        RecyclerView list = main.findViewById(R.id.recyclerViewPromote);
        AppHost.waitFor("the ads", () -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    @Test
    public void adsShowOneRowEachAndClickOpensUrl() throws Exception {
        AppHost.serve(AppHost.data(folder.getRoot(), "c.png\thttp://ads.example/go/one", "d.png\thttp://ads.example/go/two"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = waitForAds(main, 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row is made and bound by hand so the click acts on a known position: binding
        // position 1 ties the row to the second URL.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://ads.example/go/two"), view.getData());
    }

    @Test
    public void clickWithNoAppForUrlShowsToast() throws Exception {
        AppHost.serve(AppHost.data(folder.getRoot(), "c.png\thttp://ads.example/go/one"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = waitForAds(main, 1);
        // From here on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as with this http link. Turning the check on after loading leaves the launch
        // itself unchecked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAnswerShowsEmptyView() throws Exception {
        // With no ad lines, the server answers [] for the package.
        AppHost.serve(AppHost.data(folder.getRoot()));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View empty = main.findViewById(R.id.nodata_layout);
        AppHost.waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.recyclerViewPromote).getVisibility());
    }

    @Test
    public void resumeShowsEmptyViewOnlyWhenOffline() throws Exception {
        AppHost.serve(AppHost.data(folder.getRoot(), "c.png\thttp://ads.example/go/one"));
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForAds(main, 1);
        View empty = main.findViewById(R.id.nodata_layout);
        assertEquals(View.GONE, empty.getVisibility());
        AppHost.goOffline();
        controller.pause().resume();
        // This is checked with no wait after resume, even though the ads were shown before the app
        // went offline.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
