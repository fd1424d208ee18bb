/*
 * Runs the launch screen. It reads the "setting" preferences into the ad flag, initializes mobile
 * ads and checks network connectivity once. When offline, it shows a dialog with exit and
 * wireless-settings buttons and closes itself after 10 seconds. When online, API 23 and later
 * first go through a storage permission check and request, and only a full grant reaches
 * scheduleMainActivity. Older APIs go there directly. scheduleMainActivity then reveals the
 * welcome text after 2 seconds and replaces this screen with MainActivity after 4 seconds.
 */
package com.tortetix.lottotoday.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.tortetix.lottotoday.R;
import com.tortetix.lottotoday.ads.AdConfig;
import com.tortetix.lottotoday.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    TextView welcomeText;

    Typeface fontTypeface;
    SharedPreferences prefs;
    Boolean connected = false;

    // 인터넷
    NetworkChecker networkChecker;
    Dialog noNetDialog;

    /**
     * Marks the storage request so that onRequestPermissionsResult can tell it from other
     * requests, which it hands to the superclass.
     */
    private final int permissionRequestCode = 124;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A missing "noti" key counts as true, so ads stay enabled until that setting is saved as
        // false.
        AdConfig.adEnabled = prefs.getBoolean("noti", true);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        fontTypeface = Typeface.createFromAsset(getAssets(), "font/myfont.ttf");
        welcomeText = (TextView) findViewById(R.id.t_welcome);

        // 인터넷 체크
        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked only here, during creation, and the result picks one of the two
        // paths below.
        connected = networkChecker.isConnected();
        if (connected) {
            // Runtime permission checks exist only from Marshmallow. Older devices hold the
            // storage permissions from install time and go straight to the timed launch.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestStoragePermissions();
            else
                scheduleMainActivity();
        } else {
            noNetDialog = new Dialog(this);
            noNetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noNetDialog.setContentView(R.layout.nonet_dialog);
            // Back or an outside tap closes only the dialog. The activity stays open until the
            // exit button or the 10-second timer below finishes it.
            noNetDialog.setCancelable(true);

            // 다이얼로그 UI
            TextView t_title = (TextView) noNetDialog.findViewById(R.id.t_titile);
            TextView t_info = (TextView) noNetDialog.findViewById(R.id.t_info);
            // 종료
            Button btn_exit = (Button) noNetDialog.findViewById(R.id.btn_exit);
            btn_exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    noNetDialog.dismiss();
                    finish();
                }
            });
            // 무선 설정 화면
            Button btn_net = (Button) noNetDialog.findViewById(R.id.btn_net);
            btn_net.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opening the settings screen leaves the dialog and its 10-second timer
                    // running.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });

            // 폰트 타입
            btn_exit.setTypeface(fontTypeface);
            btn_net.setTypeface(fontTypeface);
            t_title.setTypeface(fontTypeface);
            t_info.setTypeface(fontTypeface);

            noNetDialog.show();

            // 10초 후 종료
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noNetDialog.dismiss();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 10000);
        }

        // This runs on both the online and offline paths.
        welcomeText.setTypeface(fontTypeface);

    }

    // 메인 스케쥴 설정
    private void scheduleMainActivity() {
        // Both delays are measured from this call. The text appears at 2000 ms, and the hand-off
        // to MainActivity follows 2000 ms later at 4000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                welcomeText.setVisibility(View.VISIBLE);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The transition override right after startActivity replaces the default animation
                // with a fade for this hand-off.
                SplashActivity.this.finish();
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 4000);

    }

    /**
     * OK runs the caller's listener. Cancel closes this activity, which ends the launch flow.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .create()
                .show();


    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfDenied(List<String> permissions, String permission) {

        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        List<String> missingPermissionNameList = new ArrayList<>();
        final List<String> permissions = new ArrayList<>();

        // Only permissions that return false here get a readable name for the rationale message.
        if (!addPermissionIfDenied(permissions, Manifest.permission.READ_EXTERNAL_STORAGE))
            missingPermissionNameList.add("Read Storage");
        if (!addPermissionIfDenied(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            missingPermissionNameList.add("Write Storage");

        if (permissions.size() > 0) {

            // If both storage permissions return false, the message becomes "You need to grant
            // access to Read Storage, Write Storage".
            if (missingPermissionNameList.size() > 0) {
                // show a meaningful message to the user
                String missingPermissionNames = "You need to grant access to " + missingPermissionNameList.get(0);
                for (int i = 1; i < missingPermissionNameList.size(); i++) {
                    String eachPermissionName = missingPermissionNameList.get(i);
                    missingPermissionNames += ", " + eachPermissionName;
                }

                // The system request is made only after the user presses OK. Cancel finishes the
                // activity instead.
                showMessageDialog(missingPermissionNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
                    }
                });
            } else {
                // This branch runs when every missing permission still has a rationale to show.
                // The request is made at once, with no explanatory dialog.
                requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
            }

        } else {
            // don't need any more permission
            scheduleMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Both storage permissions start at their current state. A permission that was
            // already granted, and so left out of the request, therefore counts as granted, while
            // the result arrays overwrite the entries that were asked for; empty arrays (an
            // interrupted request) leave the others denied.
            Map<String, Integer> permissionResults = new HashMap<>();
            // Initial
            permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
            permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));

            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                permissionResults.put(permissions[i], grantResults[i]);

            // Check for storage read and write
            if (permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted
                scheduleMainActivity();
            } else {
                // A denial of either storage permission shows a short notice and closes the launch
                // screen without opening MainActivity.
                Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
