/*
 * Application class that holds process-wide static state. That state covers the app context, the
 * most recently active activity, the build values copied in at launch, and a list of sticker
 * packages offered by a server. onCreate registers itself for activity lifecycle callbacks, which
 * keeps current_activity up to date. It also starts getPackages, whose listener replaces
 * listPackages once the background request finishes. The static helpers for preferences, resources
 * and package names need the context set in onCreate. The permission checks return the current
 * grant state and, when needed, also start a runtime request whose result arrives later.
 */
package drarorel.palmeralabs.com.temaplatestickers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Empty until the request started in onCreate finishes, after which the listener replaces the
     * whole list.
     */
    public static List<DownloadStickersFragment.PacakageName> listPackages = new ArrayList<>();

    public static boolean rgpd_activated = true;
    public static boolean rgpd_debug = BuildConfig.DEBUG;

    /**
     * onCreate sets this to true only when rgpd_activated is false; with rgpd_activated true, it
     * keeps its default false at that point.
     */
    public static boolean can_show_ads;

    private static PLApplication singleton;
    /**
     * Set in onCreate; every static helper that goes through getAppContext or PackageName depends
     * on it.
     */
    private static Context context;

    /**
     * Only the created, started and resumed callbacks assign this, so it holds the activity that
     * most recently reached one of those states.
     */
    static Activity current_activity;

    public static ArrayList<String> folders_list = new ArrayList<>();
    public static ArrayList<String> uri_content_list = new ArrayList<>();

    /**
     * Null until assigned; the flavor's launcher activity copies its build values here and into
     * preferences.
     */
    public static String in_app_no_ads_sku = null;
    public static String pk_r_p = null;


    public PLApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!rgpd_activated) {
            can_show_ads = true;
        }

        registerActivityLifecycleCallbacks(this);

        singleton = this;
        context = getApplicationContext();

        ping();

        // Runs when the application is created, so the package list starts loading before any
        // activity shows.
        getPackages(new loadData() {
            @Override
            public void loaded(ArrayList<DownloadStickersFragment.PacakageName> packages) {
                listPackages = packages;
            }
        });
    }

    /**
     * Preference access goes through the application context, so this works only after onCreate
     * has run.
     */
    public static void save_string(String key, String value) {
        storePreferences.setString(getAppContext(), key, value);

    }

    public static String get_string(String key) {
        return storePreferences.getString(getAppContext(), key);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return PLApplication.context;
    }

    /**
     * Uses the tracked activity, so an activity must have been created first; before that
     * current_activity is null.
     */
    public static FragmentManager getFragmentManager() {
        return current_activity.getFragmentManager();
    }

    public static String PackageName() {
        return context.getPackageName();
    }

    public static Resources getResourcesPL() {
        return getAppContext().getResources();
    }

    public static String getStringPL(int id) {
        return getResourcesPL().getString(id);
    }

    public static int getIntegerPL(int id) {
        return getResourcesPL().getInteger(id);
    }

    private void ping() {
    }

    /**
     * Runs the network call on a new thread and posts the parsing back through Handlers bound to
     * the calling thread's Looper, so the caller must have one (onCreate runs on the main thread).
     * The listener is called with a list in every case: empty when there is no response or no
     * "apps" key, and partial if parsing fails partway. Any app whose package is already installed
     * and answers the stickers intent is left out.
     */
    public static void getPackages(final loadData listener) {
        // One-element array passed as an out-parameter so the REST helper can report an error
        // code.
        final int[] error = new int[1];
        final Handler h_ok = new Handler();
        final Handler h_ko = new Handler();
        final ArrayList<DownloadStickersFragment.PacakageName> lista = new ArrayList<>();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                final HashMap<String, String> params = new HashMap<>();
                params.put("op", "app_stickers");
                // Only the part before the first underscore is sent, so a value such as es_ES
                // becomes es.
                params.put("lang", MUAndroid.getLanguage().split("_")[0]);
                // The system property stickers.api.url points the request at another server.
                final JSONObject result = MURest.callRestJson(System.getProperty("stickers.api.url", "https://stickers.example/_apps/_api/api.php"), params, MURest.GET, error);
                if (result != null) {

                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.has("apps")) {
                                try {
                                    // Installed sticker apps are queried once per response, before
                                    // the loop compares each server entry against them.
                                    List<String> packages = getLocalPackages();

                                    JSONArray jarray = result.getJSONArray("apps");
                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject jo = jarray.getJSONObject(i);
                                        if (jo != null) {
                                            DownloadStickersFragment.PacakageName pl = new DownloadStickersFragment.PacakageName();

                                            if (jo.has("package")) {
                                                pl.packageName = jo.getString("package");
                                            }
                                            if (jo.has("imagen")) {
                                                pl.appImage = jo.getString("imagen");
                                            }
                                            if (jo.has("nombre")) {
                                                pl.appName = jo.getString("nombre");
                                            }
                                            // Example: if the server lists packages A and B and B
                                            // is installed, only A is added. An entry without a
                                            // "package" key keeps a null name.
                                            if (!packages.contains(pl.packageName)) {
                                                lista.add(pl);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (listener != null) {
                                        listener.loaded(lista);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.loaded(lista);
                                }
                            }
                        }
                    });
                } else {
                    h_ko.post(new Runnable() {
                        @Override
                        public void run() {

                            if (listener != null) {
                                listener.loaded(lista);
                            }
                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * Collects the package names of every installed activity that handles the stickers action with
     * the default category.
     */
    private static List<String> getLocalPackages() {
        List<String> lista = new ArrayList<>();
        Intent intent = new Intent("drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            try {
                List<ResolveInfo> resInfo = PLApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : resInfo) {
                    lista.add(resolveInfo.activityInfo.packageName);
                }
            } catch (Exception activityException) {
                Log.i("WIDGET", "Unable to launch camera: " + activityException);
            }
        } catch (Throwable throwable) {
            // Any other failure just yields the packages found so far
        }
        return lista;
    }

    /**
     * Below API 23 this always returns true. Otherwise the request (code 100) is made only when
     * the permission is missing and no rationale is advised. The return value is the state before
     * any request, so a first call on a denied permission returns false and the grant arrives
     * through the activity's permission-result callback.
     */
    public static boolean checkForWriteExternalStoragePermissions(Activity activity) {
        // Retrieve the current Android API version
        int currentAPIVersion = Build.VERSION.SDK_INT;
        int permissionCheck;

        // Execute the code if the Android API version is supported
        if (currentAPIVersion < Build.VERSION_CODES.M) {
            // When the Android API is below 23
            return true; // Don't need permission checking
        } else {

            // Some functions specific for Android version above M (23) will fail
            // In this case, we need to check whether the permission is granted
            permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (((permissionCheck != PackageManager.PERMISSION_GRANTED) && !(ActivityCompat.shouldShowRequestPermissionRationale
                    (activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                Toast.makeText(activity, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
            }

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
    }

    public static boolean checkForReadExternalStoragePermissions(Activity activity) {
        // Retrieve the current Android API version
        int currentAPIVersion = Build.VERSION.SDK_INT;
        int permissionCheck;

        // Execute the code if the Android API version is supported
        if (currentAPIVersion < Build.VERSION_CODES.M) {
            // When the Android API is below 23
            return true; // Don't need permission checking
        } else {
// Some functions specific for Android version above M (23) will fail
            // In this case, we need to check whether the permission is granted
            permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // Both branches make the same request with code 101, so a missing permission is always
            // requested, with or without a rationale.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                    Toast.makeText(activity, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                    Toast.makeText(activity, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
                }
            }

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
    }

    /**
     * Checks camera and write-storage together and requests both (code 102) if either one is
     * missing. Only the camera grant decides the return value: with camera granted and storage
     * denied, it still requests both but returns true.
     */
    public static boolean checkForCameraPermissions(Activity activity) {
        // Retrieve the current Android API version
        int currentAPIVersion = Build.VERSION.SDK_INT;
        int permissionCheckCamera, permissionCheck;

        // Execute the code if the Android API version is supported
        if (currentAPIVersion < Build.VERSION_CODES.M) {
            // When the Android API is below 23
            return true; // Don't need permission checking
        } else {

            // Some functions specific for Android version above M (23) will fail
            // In this case, we need to check whether the permission is granted
            permissionCheckCamera = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            permissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED || permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (activity, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    Toast.makeText(activity, R.string.storage_needed_perms_camera, Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    Toast.makeText(activity, R.string.storage_needed_perms_camera, Toast.LENGTH_SHORT).show();
                }

            }
            if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
    }

    public static Activity get_current_activity() {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        return current_activity;
    }

    /**
     * This callback and the next two all point current_activity at the activity that raised them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        PLApplication.current_activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        PLApplication.current_activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.w("CURRENT_ACTIVITY", "CURRENT ACTIVITY SET");
        PLApplication.current_activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Invoked on the thread whose Looper the getPackages Handlers were created on, never on the
     * network thread.
     */
    public interface loadData {
        void loaded(ArrayList<DownloadStickersFragment.PacakageName> packages);
    }
}
