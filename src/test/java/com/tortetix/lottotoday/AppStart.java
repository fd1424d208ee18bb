/*
 * Launches the app and acts as the user until MainActivity has data in both tabs, a screen
 * finishes, or a minute passes. Each pass of the loop taps OK on a new AlertDialog, grants a new
 * permission request and reports it back, and opens any activity the current screen started. It
 * then advances the main looper by 100 ms. print and outline turn each screen's view tree into
 * indented text, one view per line.
 */
package com.tortetix.lottotoday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, with the content server stand-in on the sample
 * data (stubs/data), and prints each screen it reaches as an outline of its views. Not a test: the
 * README's start command runs it alone (mvn test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The relative path resolves against the working directory, so the run must start from the
        // folder that holds stubs/data.
        AppHost.serve(new File("stubs/data"));
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; getLaunchIntentForPackage gives
        // null when there is none, and open would then fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // dialog and answered hold the last dialog and request already handled, because
        // getLatestDialog and getLastRequestedPermission return the same object on every pass.
        Dialog dialog = null;
        ShadowActivity.PermissionsRequest answered = null;
        long deadline = System.currentTimeMillis() + 60000;
        // getLocalClassName gives the name relative to the package, so this matches
        // com.tortetix.lottotoday.Activity.MainActivity; && keeps loaded, which looks up
        // MainActivity's ids, from running on other screens.
        while (System.currentTimeMillis() < deadline && !(screen.getLocalClassName().equals("Activity.MainActivity") && loaded(screen))) {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown != dialog && shown.isShowing()) {
                dialog = shown;
                print("dialog", dialog.getWindow().getDecorView());
                if (dialog instanceof AlertDialog) {
                    System.out.println("user taps OK");
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // The prompt is dropped here so the check below does not take it for the next
                // screen and try to open it.
                shadowOf(screen).getNextStartedActivity(); // the system's permission prompt
                System.out.println("user allows " + Arrays.toString(request.requestedPermissions));
                // Granting in the shadow makes later permission checks pass. No real prompt
                // answers, so the callback is called by hand, for example with {0, 0} for two
                // permissions.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                print(screen.getLocalClassName(), screen.getWindow().getDecorView());
                screen = open(next);
            }
            if (screen.isFinishing()) {
                print(screen.getLocalClassName() + " (finished)", screen.getWindow().getDecorView());
                return;
            }
            // idleFor moves Robolectric's clock forward and runs the tasks due by then, such as
            // postDelayed timers; the short sleep gives background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        print(screen.getLocalClassName(), screen.getWindow().getDecorView());
        AppHost.stopServer();
    }

    /**
     * The intent must name its component explicitly. setup takes the activity through create,
     * start and resume and makes it visible.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("start " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The main screen is loaded once both tabs have their data. */
    private static boolean loaded(Activity main) {
        AdapterView<?> grid = main.findViewById(R.id.latest_grid);
        RecyclerView ads = main.findViewById(R.id.recyclerViewPromote);
        // Only the grid needs items; any adapter on the list counts, even one with no ads.
        return grid.getCount() > 0 && ads.getAdapter() != null;
    }

    private static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + "\n");
        // android.R.id.content holds only the layout that the activity or dialog set, so the
        // window decor is left out of the outline.
        outline(root.findViewById(android.R.id.content), "", out);
        System.out.print(out);
    }

    // Class, id name, visibility, text, and the item count of lists and grids.
    private static void outline(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        try {
            if (view.getId() != View.NO_ID) {
                // getResourceEntryName gives the bare name, so a grid's line reads, for example,
                // "GridView #latest_grid items=3".
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            }
        } catch (Resources.NotFoundException e) {
            // an id made at run time
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Lists and grids are checked before ViewGroup, which they extend, so their rows are
        // counted and not outlined.
        if (view instanceof AdapterView) {
            out.append(" items=").append(((AdapterView<?>) view).getCount());
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            out.append(" items=").append(adapter == null ? 0 : adapter.getItemCount());
        } else if (view instanceof ViewGroup) {
            out.append('\n');
            // Children get two more spaces of indent; the return below skips the second newline,
            // because the group has already written one.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                outline(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
            return;
        }
        out.append('\n');
    }
}
