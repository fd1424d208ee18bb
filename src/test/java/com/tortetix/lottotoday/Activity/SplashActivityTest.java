/*
 * Exercises the splash screen's start-up paths: storage permissions already granted, permissions
 * asked for through a message dialog and then granted, denied or cancelled, and no network. Time
 * is driven by idling the main looper for a set span, so the delayed welcome text, the start of
 * the main screen and the offline shutdown are each checked at exact moments. Every path ends with
 * the activity finishing, either with or without starting MainActivity.
 */
package com.tortetix.lottotoday.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.tortetix.lottotoday.AppHost;
import com.tortetix.lottotoday.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    private static void idle(int millis) {
        // Runs every main-looper task that falls due within millis on the fake clock and moves the
        // clock forward; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The message dialog, OK pressed: returns the permissions that the app then asked for. */
    private static ShadowActivity.PermissionsRequest pressOkInMessageDialog(SplashActivity splash) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message lists both storage permissions by their display names.
        assertEquals("You need to grant access to Read Storage, Write Storage",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No permission request may be made before OK is pressed.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Consumes the intent that the permission request starts, so later started-activity checks
        // see only what follows it.
        shadowOf(splash).getNextStartedActivity(); // the system's permission prompt
        return shadowOf(splash).getLastRequestedPermission();
    }

    /**
     * Checks the shared success path: the welcome text is hidden at first and shown at 2000 ms,
     * and MainActivity starts only at 4000 ms, after which the splash finishes.
     */
    private static void assertMainScreenScheduled(SplashActivity splash) {
        View welcome = splash.findViewById(R.id.t_welcome);
        assertEquals(View.INVISIBLE, welcome.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenMainScreenAfterWelcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // With both permissions already granted, no message dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertMainScreenScheduled(splash);
    }

    @Test
    public void messageDialogAsksSystemAndGrantOpensMainScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = pressOkInMessageDialog(splash);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Granting both permissions in the result leads to the same timed path as starting with
        // them already granted.
        splash.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertMainScreenScheduled(splash);
    }

    @Test
    public void deniedPermissionShowsToastAndFinishes() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = pressOkInMessageDialog(splash);
        // One denied permission out of two is enough for the splash to refuse.
        splash.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Nothing is started even past the 4000 ms that the success path needs.
        idle(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cancelInMessageDialogFinishes() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel closes the app without asking the system for any permission.
        idle(0);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void offlineDialogNetworkButtonOpensSettingsAndSplashClosesAfterTenSeconds() {
        // With no active network, the splash shows its offline dialog instead of the permission
        // message and never requests permissions.
        AppHost.goOffline();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_net).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // The splash finishes exactly 10000 ms after it starts: it is still running at 9900 ms and
        // finished by 10000 ms.
        idle(9900);
        assertFalse(splash.isFinishing());
        idle(100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void offlineDialogExitFinishes() {
        AppHost.goOffline();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Exit finishes the activity at once, without any idling of the looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
    }
}
