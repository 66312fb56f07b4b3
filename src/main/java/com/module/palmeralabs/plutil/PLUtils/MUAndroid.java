package com.module.palmeralabs.plutil.PLUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Device and package look-ups shared by the app's modules.
 */
public class MUAndroid {

    /**
     * @return the device language as "ll_CC", e.g. "es_ES"
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return the intent of the app's launcher entry
     * @throws PackageManager.NameNotFoundException when the app has none
     */
    public static Intent getAppIntent(Context context) throws PackageManager.NameNotFoundException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new PackageManager.NameNotFoundException(context.getPackageName());
        }
        return intent;
    }
}
