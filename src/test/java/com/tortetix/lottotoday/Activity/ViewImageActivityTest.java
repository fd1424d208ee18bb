/*
 * Exercises the image viewer on three served images: paging through the toolbar menu, adding and
 * removing a favourite across two activity instances, the timed slideshow, accelerometer shakes
 * and sharing. Each test serves fresh data and then tears down the server and image loader. The
 * viewer is opened with a start position and parallel arrays of image names and category names,
 * and the main looper is idled so posted work has run before any check.
 */
package com.tortetix.lottotoday.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetix.lottotoday.AppHost;
import com.tortetix.lottotoday.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppHost.serve(AppHost.data(folder.getRoot()));
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /** Opens the viewer as the latest tab's grid does. */
    private static ActivityController<ViewImageActivity> open(int position) {
        // Index i of both arrays describes page i. Page 0 is "a b.png" in "Set A", the wide image,
        // and pages 1 and 2 are c.png and d.png in "s".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("POSITION_ID", position)
                .putExtra("IMAGE_ARRAY", new String[]{"a b.png", "c.png", "d.png"})
                .putExtra("IMAGE_CATNAME", new String[]{"Set A", "s", "s"});
        ActivityController<ViewImageActivity> controller = Robolectric.buildActivity(ViewImageActivity.class, intent).setup();
        // setup runs the lifecycle up to resume, and idling then runs whatever that posted.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Menu menu(ViewImageActivity viewer) {
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
    }

    private static void select(ViewImageActivity viewer, int id) {
        // onOptionsItemSelected must report the item as handled.
        assertTrue(viewer.onOptionsItemSelected(menu(viewer).findItem(id)));
    }

    private static int page(ViewImageActivity viewer) {
        return ((ViewPager) viewer.findViewById(R.id.image_slider)).getCurrentItem();
    }

    private static int iconOf(ViewImageActivity viewer, int id) {
        // Returns the drawable resource id that the menu item's icon was made from, so the play
        // and stop icons can be told apart.
        return shadowOf(menu(viewer).findItem(id).getIcon()).getCreatedFromResId();
    }

    @Test
    public void pagesLoadServedImagesAndMenuMovesWithinBounds() {
        ViewImageActivity viewer = open(0).get();
        ViewPager pager = viewer.findViewById(R.id.image_slider);
        // The first page's image is 30 x 10: it loads only from its address with %20 for spaces.
        ImageView firstImage = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image);
        // Image loading is asynchronous, so this polls until the bitmap is wider than twice its
        // height. The served image passes because 30 > 20, and a square placeholder never does.
        AppHost.waitFor("the first image", () -> {
            Bitmap shown = ((BitmapDrawable) firstImage.getDrawable()).getBitmap();
            return shown.getWidth() > 2 * shown.getHeight(); // not the square placeholder
        });
        // Back on the first page and next on the last page both leave the page unchanged, so the
        // menu keeps the page within 0 to 2.
        select(viewer, R.id.menu_back);
        assertEquals(0, page(viewer));
        select(viewer, R.id.menu_next);
        select(viewer, R.id.menu_next);
        assertEquals(2, page(viewer));
        select(viewer, R.id.menu_next);
        assertEquals(2, page(viewer));
        select(viewer, R.id.menu_back);
        assertEquals(1, page(viewer));
        // The toolbar's home item closes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void favouriteIsAddedThenRemovedAcrossRestarts() {
        // Page 1 is c.png in "s", and the first press stores it as a favourite.
        ActivityController<ViewImageActivity> first = open(1);
        select(first.get(), R.id.menu_fav);
        TextView notice = first.get().findViewById(R.id.fav_txt);
        assertEquals("เพิ่มเข้ารายการที่ชื่นชอบ", notice.getText().toString());
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The notice hides again once 3000 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.INVISIBLE, notice.getVisibility());
        // The first viewer is destroyed and a second one is opened on the same image, which shows
        // that the favourite outlives the activity.
        first.pause().stop().destroy();

        ViewImageActivity second = open(1).get();
        // Because the image is already stored, the first press now removes it and shows the
        // removal text, and the next press adds it back.
        select(second, R.id.menu_fav);
        assertEquals("นำออกจากรายการที่ชื่นชอบ", ((TextView) second.findViewById(R.id.fav_txt)).getText().toString());
        select(second, R.id.menu_fav);
        assertEquals("เพิ่มเข้ารายการที่ชื่นชอบ", ((TextView) second.findViewById(R.id.fav_txt)).getText().toString());
    }

    @Test
    public void slideshowAdvancesAndStopsOnLastImage() {
        ViewImageActivity viewer = open(0).get();
        // Starting the slideshow swaps the icon to stop and hides next and back, so pages move
        // only by the timer.
        select(viewer, R.id.menu_play);
        assertEquals(R.drawable.stop, iconOf(viewer, R.id.menu_play));
        assertFalse(menu(viewer).findItem(R.id.menu_next).isVisible());
        assertFalse(menu(viewer).findItem(R.id.menu_back).isVisible());
        // The slideshow advances one page every 1500 ms and shows no toast before the last page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, page(viewer));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, page(viewer));
        // Reaching the last page ends the run: a toast appears, the play icon returns and next is
        // shown again.
        assertEquals("รูปสุดท้ายของการเล่นอัตโนมัติ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.play, iconOf(viewer, R.id.menu_play));
        assertTrue(menu(viewer).findItem(R.id.menu_next).isVisible());
        // The run does not wrap around, so the page stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, page(viewer));

        // Pressing play on the last page only shows a toast, the icon stays play and the slideshow
        // does not start.
        select(viewer, R.id.menu_play);
        assertEquals("รูปสุดท้ายของการเล่นอัตโนมัต", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.play, iconOf(viewer, R.id.menu_play));
    }

    @Test
    public void playAgainStopsSlideshow() {
        ViewImageActivity viewer = open(0).get();
        select(viewer, R.id.menu_play);
        // A second press stops the run at once: the play icon returns, back is visible, and the
        // page does not change in the next 3000 ms.
        select(viewer, R.id.menu_play);
        assertEquals(R.drawable.play, iconOf(viewer, R.id.menu_play));
        assertTrue(menu(viewer).findItem(R.id.menu_back).isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, page(viewer));
    }

    @Test
    public void strongShakesAdvanceOnAlternateShakes() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A shadow accelerometer is added first so the viewer has a sensor whose events reach it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadow = shadowOf(sensors);
        shadow.addSensor(accelerometer);
        ViewImageActivity viewer = open(0).get();
        // The viewer's shake threshold lies between these two readings: the weaker one never moves
        // the page and the stronger one can.
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 14f}).build(); // about 1.43 g
        SensorEvent rest = SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 13.5f}).build(); // about 1.38 g
        // Real time passes here, not looper time. Each 250 ms pause exceeds the 200 ms within
        // which repeated readings count as one shake.
        Thread.sleep(250);
        shadow.sendSensorEventToListeners(rest);
        assertEquals(0, page(viewer));
        shadow.sendSensorEventToListeners(shake);
        assertEquals(1, page(viewer));
        shadow.sendSensorEventToListeners(shake); // within 200 ms: the same shake
        Thread.sleep(250);
        // The second counted shake does not move the page and the next one moves it to 2, so pages
        // advance on the first and third shakes.
        shadow.sendSensorEventToListeners(shake);
        assertEquals(1, page(viewer));
        Thread.sleep(250);
        shadow.sendSensorEventToListeners(shake);
        assertEquals(2, page(viewer));
    }

    @Test
    public void shareToInstalledAppAndToAnyAppSendsSavedImage() {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // A package with this name is installed so that the first share button finds its target
        // app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        ViewImageActivity viewer = open(0).get();
        // Each share leaves one file in this folder, so there are two after two shares.
        File pictures = viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        viewer.findViewById(R.id.share_line).performClick();
        Intent send = chooserTarget(viewer);
        // The first share targets the installed app by its package.
        assertEquals("jp.naver.line.android", send.getPackage());

        viewer.findViewById(R.id.share_more).performClick();
        send = chooserTarget(viewer);
        // The general share leaves the package unset, so the chooser offers any app.
        assertNull(send.getPackage());
        assertEquals(2, pictures.listFiles().length);
    }

    /** Waits for the chooser and checks the image and text that it shares. */
    private static Intent chooserTarget(ViewImageActivity viewer) {
        // The click does not start the chooser synchronously, so this polls until an activity has
        // been started.
        AppHost.waitFor("the chooser", () -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared text wraps the app name in fixed words, and the image travels as a content
        // URI whose authority is the app package plus .provider.
        assertEquals("ห้ามพลาด " + viewer.getString(R.string.app_name) + " โหลดฟรี", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.tortetix.lottotoday.provider", stream.getAuthority());
        return send;
    }

    @Test
    public void shareToMissingAppShowsSnackbar() {
        ViewImageActivity viewer = open(0).get();
        // No package is installed for this button's app, so the viewer shows a snackbar that names
        // the app and starts nothing.
        viewer.findViewById(R.id.share_facebook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = viewer.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Facebook ไม่ได้ติดตั้ง", snackbar.getText().toString());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
