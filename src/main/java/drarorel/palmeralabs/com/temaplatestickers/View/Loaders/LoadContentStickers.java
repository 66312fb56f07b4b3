/*
 * Scans every installed package's content providers for other sticker packs and collects a display
 * label and a content URI for each image source that returns rows. loadInBackground runs the scan
 * once per loader, appends the results to the shared PLApplication lists and returns both lists in
 * a map under the keys "folder" and "uri". Entries are added in pairs, so index i of the label
 * list names index i of the URI list.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadContentStickers extends AsyncTaskLoader<HashMap<String,ArrayList<String>>> {
    Context         mContext                    = null;
    private ArrayList<String> foldersList      = new ArrayList<>();
    private ArrayList<String> uriContentList   = new ArrayList<>();
    /**
     * The map holds the two lists themselves, not copies, so anything added to them later also
     * shows through the map.
     */
    private HashMap<String,ArrayList<String>> resultMap = new HashMap<>();
    public LoadContentStickers(Context context){
        super(context);
        mContext = context;
    }
    @Override
    public HashMap<String,ArrayList<String>> loadInBackground() {
        // A non-empty label list means a scan already found entries, so the cached map is returned
        // without querying again and without adding duplicates to the shared PLApplication lists.
        // If the earlier scan found nothing, it runs again.
        if( foldersList.size() >0  ) return resultMap;
        getContentProviders();
        PLApplication.folders_list.addAll(foldersList);
        PLApplication.uri_content_list.addAll( uriContentList );
        resultMap.put("folder",foldersList );
        resultMap.put("uri",uriContentList );
        return resultMap;
    }

    @Override
    protected void onReset() {
        // Reset does not clear the collected lists, so a restarted load gets the cached map from
        // the first check in loadInBackground.
        super.onReset();
        onStopLoading();
    }

    public void getContentProviders( ) {

        try{
            ProviderInfo[] providers                     = null;

            try {
                PackageManager packageManager                = PLApplication.getAppContext().getPackageManager();
                // GET_PROVIDERS fills each PackageInfo's providers array; packages without
                // providers leave it null, which the check below skips.
                List<PackageInfo> installedPackages          = PLApplication.getAppContext().getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);

                for (PackageInfo packageInfo : installedPackages) {
                    providers = packageInfo.providers;
                    if (providers != null) {
                        for (ProviderInfo providerInfo : providers) {
                            // Other installed sticker packs, excluding this app's own provider
                            if( providerInfo.authority != null && providerInfo.authority.contains("palmeralabs.template.com.ContentProvider.AssetsProvider") && !providerInfo.authority.contains(BuildConfig.CONTENT_PROVIDER_URI.substring(10,74) ) ){

                                // Each matching provider is probed at three paths, and the first
                                // two count only when their query returns at least one row.
                                String content_path = "content://" + providerInfo.authority + "/files";
                                Uri my_uri = Uri.parse(content_path );
                                Cursor imagecursor = PLApplication.getAppContext().getContentResolver().query(my_uri, null, null, null, null );
                                if( imagecursor != null && imagecursor.getCount()>0){
                                    uriContentList.add(content_path);
                                    // The label is the owning app's name, so both probes of one
                                    // provider can add the same label twice, each with a different
                                    // URI.
                                    foldersList.add( packageManager.getApplicationLabel(packageInfo.applicationInfo).toString() );
                                }
                                if( imagecursor != null ) imagecursor.close();

                                content_path = "content://" + providerInfo.authority + "/stickers/files";
                                my_uri = Uri.parse(content_path );
                                imagecursor = PLApplication.getAppContext().getContentResolver().query(my_uri, null, null, null, null );
                                if( imagecursor != null && imagecursor.getCount()>0){
                                    uriContentList.add(content_path);
                                    foldersList.add( packageManager.getApplicationLabel(packageInfo.applicationInfo).toString() );
                                }
                                if( imagecursor != null ) imagecursor.close();

                                String folder_path = "content://" + providerInfo.authority + "/stickers/folders";
                                Uri folder_uri = Uri.parse(folder_path);
                                Cursor folders_cursor = PLApplication.getAppContext().getContentResolver().query(folder_uri, null, null, null, null );

                                if( folders_cursor != null && folders_cursor.getCount()>0){
                                    int fileName_column = folders_cursor.getColumnIndex("file_name");
                                    while( folders_cursor.moveToNext() ) {
                                        String row_file_name = folders_cursor.getString(fileName_column);
                                        uriContentList.add("content://" + providerInfo.authority + "/"+row_file_name+"/files");
                                        foldersList.add( row_file_name );
                                    }

                                }
                                if( folders_cursor != null ) folders_cursor.close();


                            }
                        }
                    }
                }
            } catch (Exception e) {

                // An exception stops the scan where it happened; entries gathered before it stay
                // in the lists and loadInBackground still publishes them.
                System.out.println("EXCEPTIO LEYENDO PAQUETES");
            }

        }
        catch (Throwable e){

        }
        System.out.println("FINLY LEYENDO PAQUETES");
    }

}
