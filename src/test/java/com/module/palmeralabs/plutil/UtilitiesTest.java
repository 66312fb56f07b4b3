/*
 * Robolectric tests for AppRater, MUNotifications and PLApplication's permission checks, run
 * against a bare Activity. The rater tests share the "apprater" preferences and drive the dialog
 * by clicking its buttons, then idle the main looper so the click handlers finish before any
 * assertion. makeFirstLaunchOld backdates the stored first-launch time by four days to get past
 * the three-day wait. The notification test checks the posted title and text and the last intent
 * of the content PendingIntent. The permission test checks each method's answer and the request
 * code and permission array it asked with.
 */
package com.module.palmeralabs.plutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.module.palmeralabs.plutil.PLUtils.AppRater;
import com.module.palmeralabs.plutil.PLUtils.MUNotifications;

import drarorel.palmeralabs.com.flavorstickers.App;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, one day more than the three-day wait the rater
     * tests expect.
     */
    private static final long FOUR_DAYS = 4L * 24 * 60 * 60 * 1000;
    private Activity activity;
    private SharedPreferences rater;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rater = activity.getSharedPreferences("apprater", 0);
    }

    private AlertDialog launchRater() {
        // Reset clears the latest dialog, so a null result means this launch showed nothing and no
        // earlier dialog leaked through.
        ShadowAlertDialog.reset();
        AppRater.app_launched(activity, "com.example.title");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs any work the click posted to the main looper before the test checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void makeFirstLaunchOld() {
        // commit writes synchronously, so the next app_launched reads the backdated time.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - FOUR_DAYS).commit();
    }

    @Test
    public void rateDialogShowsOnFirstLaunchThenWaitsThreeDays() {
        // The first launch shows the dialog, a second launch within three days shows nothing, and
        // once the first launch is four days old the dialog shows again.
        assertTrue(launchRater().isShowing());
        assertNull(launchRater());
        makeFirstLaunchOld();
        assertTrue(launchRater().isShowing());
    }

    @Test
    public void rateOpensTheStorePageOfTheTitle() {
        // The negative button is the rate action in this dialog; its store link carries the
        // package given to app_launched.
        press(launchRater(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.example.title", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void laterMovesTheFirstLaunchDateToNow() {
        launchRater();
        makeFirstLaunchOld();
        // The neutral button on an aged first launch resets the date to now; the 1000 ms margin
        // absorbs the time the test takes, and the next launch is held back again.
        press(launchRater(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(rater.getLong("date_firstlaunch", 0) > System.currentTimeMillis() - 1000);
        assertNull(launchRater());
    }

    @Test
    public void noStopsTheDialogForGood() {
        // The positive button is the refusal: even a four-day-old first launch no longer shows the
        // dialog.
        press(launchRater(), DialogInterface.BUTTON_POSITIVE);
        makeFirstLaunchOld();
        assertNull(launchRater());
    }

    @Test
    public void notificationOpensTheApp() {
        MUNotifications.initNotification(activity, "New stickers inside", "Love Stickers", android.R.drawable.ic_dialog_info);
        MUNotifications.throwNotificaction();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Love Stickers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stickers inside", notification.extras.getString(Notification.EXTRA_TEXT));
        // A PendingIntent can wrap several intents; the last one is the activity that opens, here
        // App.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(App.class.getName(), opened[opened.length - 1].getComponent().getClassName());
    }

    @Test
    public void permissionChecksAnswerAndAskAsWritten() {
        // Nothing is granted yet, so each check answers false and asks for its own permission,
        // with codes 100 and 101.
        assertFalse(PLApplication.checkForWriteExternalStoragePermissions(activity));
        assertRequested(100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(PLApplication.checkForReadExternalStoragePermissions(activity));
        assertRequested(101, Manifest.permission.READ_EXTERNAL_STORAGE);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera check answers for the camera alone, but still asks for storage too.
        assertTrue(PLApplication.checkForCameraPermissions(activity));
        assertRequested(102, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh activity starts with no recorded request, so the null below shows that the
        // granted checks asked for nothing.
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PLApplication.checkForWriteExternalStoragePermissions(granted));
        assertTrue(PLApplication.checkForReadExternalStoragePermissions(granted));
        assertTrue(PLApplication.checkForCameraPermissions(granted));
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    private void assertRequested(int requestCode, String... permissions) {
        // Only the latest request is read, so each call must directly follow the check it
        // verifies.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }
}
