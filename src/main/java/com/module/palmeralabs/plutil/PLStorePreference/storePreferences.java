package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one private preferences file of the app.
 */
public class storePreferences {
    private static final String FILE_PREFERENCE_NAME = "pl_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or null when the key was never set
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }
}
