/*
 * Shows a one-off "rate this app" dialog once enough time has passed since the first recorded
 * launch. It keeps its state in the private preferences file "apprater": launch count,
 * first-launch time, days to wait, and a do-not-show flag. Each app_launched call stores the title
 * and callback in static fields that the dialog's button listener reads later, so it must run
 * before the dialog is used. The editor opened in app_launched is passed into showRateDialog, and
 * the button handlers commit through it after the user chooses.
 */
package com.module.palmeralabs.plutil.PLUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.module.palmeralabs.plutil.R;

public class AppRater {
    /**
     * Overwritten on every app_launched call; it serves both as the dialog title text and as the
     * id in the market URI opened by the rate button.
     */
    private static String APP_TITLE = "";

    private final static int VAR_DAYS_UNTIL_PROMPT = 3;//Min number of days

    private final static int LAUNCHES_UNTIL_PROMPT = 0;//Min number of launches

    private static final String FILE_PREFERENCE_NAME = "apprater";
    private static final String PARAM_LAUNCH_COUNT = "launch_count";
    private static final String PARAM_DATE_LAUNCH = "date_firstlaunch";
    private static final String PARAM_DAYS_UNTIL_PROMPT = "days_until_prompt";
    private static final String PARAM_SHOW = "donotshowagain";
    /**
     * Callback from the most recent app_launched call; it stays null when the two-argument
     * overload is used, and every button handler checks for that.
     */
    private static DialogCallback dc;

    public static void app_launched(Context mContext, String appTitle) {
        app_launched(mContext, null, appTitle);
    }

    /**
     * Stops early once the user has chosen "no", because the flag then stays true for good. It
     * bumps the launch count, records the first-launch time if none is stored, then compares
     * elapsed time against the stored wait.
     */
    public static void app_launched(Context mContext, DialogCallback dc, String appTitle) {
        AppRater.dc = dc;
        APP_TITLE = appTitle;
        SharedPreferences prefs = mContext.getSharedPreferences(
                FILE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        boolean hideDialog = prefs.getBoolean(PARAM_SHOW, false);
        // donotshowagain
        if (hideDialog) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Defaults to 0 when nothing is stored, so on a fresh install the time check passes
        // straight away and the dialog appears on the first launch.
        int days_until_prompt = prefs.getInt(PARAM_DAYS_UNTIL_PROMPT, 0);

        // Increment launch counter
        long launch_count = prefs.getLong(PARAM_LAUNCH_COUNT, 0) + 1;

        editor.putLong(PARAM_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(PARAM_DATE_LAUNCH, 0);

        // A stored 0 means no first launch has been recorded yet; the boxed Long is unboxed here,
        // so this is a numeric comparison.
        if (date_firstLaunch == 0) {

            date_firstLaunch = System.currentTimeMillis();

            editor.putLong(PARAM_DATE_LAUNCH, date_firstLaunch);

        }
        // The launch count is at least 1 at this point and the minimum is 0, so this condition
        // holds on every launch.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {//por si añadies un numero minimo de lanzamientos mas otros dias
            // The wait is in int milliseconds: with the stored 3 days it is 3*86,400,000 =
            // 259,200,000, which is added to the first-launch time.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    days_until_prompt * 24 * 60 * 60 * 1000) {

                // From here on, the next prompt needs 3 days after the first-launch date; the
                // "later" button moves that date to the moment it is tapped.
                editor.putInt(PARAM_DAYS_UNTIL_PROMPT, VAR_DAYS_UNTIL_PROMPT);

                // Committed before the dialog appears, so the new wait and launch count are saved
                // even if the user never presses a button.
                editor.commit();

                showRateDialog(mContext, editor);

            }

        }

        editor.commit();

    }

    public static interface DialogCallback {
        public void callPositive();

        public void callNegative();

        public void callNeutral();
    }

    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The button roles don't match their labels: NEGATIVE carries the "Rate" text, NEUTRAL
        // carries "Later" and POSITIVE carries "No", and each case below follows those labels.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:// rate
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + APP_TITLE)));
                        if (dc != null) {
                            dc.callPositive();
                        }
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:// later
                        if (editor != null) {
                            // Resetting the first-launch time restarts the wait, so the next
                            // prompt comes the stored number of days after this tap.
                            Long date_firstLaunch = System.currentTimeMillis();
                            editor.putLong(PARAM_DATE_LAUNCH, date_firstLaunch);
                            editor.commit();
                        }
                        if (dc != null) {
                            dc.callNeutral();
                        }
                        break;
                    case DialogInterface.BUTTON_POSITIVE:// no
                        if (editor != null) {
                            // Once set, app_launched returns before touching any counters on every
                            // later launch.
                            editor.putBoolean(PARAM_SHOW, true);
                            editor.commit();
                        }
                        if (dc != null) {
                            dc.callNegative();
                        }
                        break;
                }
            }
        };
        // The title is the rate-option string followed by the app title. The message has its
        // literal "APP_TITLE" placeholder replaced. The dialog is not cancelable, so it can only
        // be closed with one of the three buttons.
        builder.setTitle(mContext.getResources().getString(R.string.rate_app_message_Rate_option)+" "+ APP_TITLE)
                .setCancelable(false)
                .setMessage(
                        mContext.getResources()
                                .getString(R.string.rate_app_message_dialog)

                                .replace("APP_TITLE", APP_TITLE))
                .setNeutralButton(
                        mContext.getResources().getString(
                                R.string.rate_app_message_Later_option), listener)

                .setPositiveButton(
                        mContext.getResources().getString(
                                R.string.rate_app_message_No_option), listener)

                .setNegativeButton(
                        mContext.getResources().getString(
                                R.string.rate_app_message_Rate_option), listener)
                .show();
    }

}
