/*
 * Collects the sticker sources of this app's own content provider, based at
 * BuildConfig.CONTENT_PROVIDER_URI, into parallel label and URI lists. It publishes them the same
 * way as the loader for other installed packs: at most once per loader, appended to the shared
 * PLApplication lists and returned under the keys "folder" and "uri".
 */
package drarorel.palmeralabs.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadStickers extends AsyncTaskLoader<HashMap<String,ArrayList<String>>> {
    Context   mContext       = null;
    private ArrayList<String> folders_list   = new ArrayList<>();
    private ArrayList<String> uri_content_list = new ArrayList<>();
    private HashMap<String,ArrayList<String>> map = new HashMap<>();
    public LoadStickers(Context context){
        super(context);
        mContext = context;
    }
    @Override
    public HashMap<String,ArrayList<String>> loadInBackground() {
        // Returns the cached map when an earlier load already found entries, so the shared lists
        // are not filled twice.
        if(folders_list.size() >0  ) return map;
            load_folders();
            PLApplication.folders_list.addAll( folders_list );
            PLApplication.uri_content_list.addAll( uri_content_list );
            map.put("folder",folders_list );
            map.put("uri",uri_content_list );
            return map;
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();
    }

    public void load_folders( ) {

        System.out.println("BuildConfig.CONTENT_PROVIDER_URI________________________---" + BuildConfig.CONTENT_PROVIDER_URI);

        // Paths are built by appending directly to the base URI with no separator inserted, so the
        // base's own ending decides where they point.
        String content_path = BuildConfig.CONTENT_PROVIDER_URI + "files";
        Uri my_uri = Uri.parse(content_path );

        Cursor imagecursor = PLApplication.getAppContext().getContentResolver().query(my_uri, null, null, null, null );
        if( imagecursor != null && imagecursor.getCount()>0){
            // Both fixed paths are labelled with the app name, so the same label can appear twice
            // with different URIs.
            folders_list.add( PLApplication.getStringPL(R.string.app_name));
            uri_content_list.add(BuildConfig.CONTENT_PROVIDER_URI + "files");
        }
        if( imagecursor != null ) imagecursor.close();

        content_path = BuildConfig.CONTENT_PROVIDER_URI + "stickers/files";
        my_uri = Uri.parse(content_path );
        imagecursor = PLApplication.getAppContext().getContentResolver().query(my_uri, null, null, null, null );
        if( imagecursor != null && imagecursor.getCount()>0){
            folders_list.add( PLApplication.getStringPL(R.string.app_name));
            uri_content_list.add(BuildConfig.CONTENT_PROVIDER_URI + "stickers/files");
        }
        if( imagecursor != null ) imagecursor.close();

        String folder_path = BuildConfig.CONTENT_PROVIDER_URI + "folders";
        Uri folder_uri = Uri.parse(folder_path);
        Cursor folders_cursor = PLApplication.getAppContext().getContentResolver().query(folder_uri, null, null, null, null );

        // A non-zero count guarantees a first row, which is why moveToFirst is followed by a
        // do-while loop.
        if( folders_cursor != null && folders_cursor.getCount()>0){
            int fileName_column = folders_cursor.getColumnIndex("file_name");
            folders_cursor.moveToFirst();
            do {
                String row_file_name = folders_cursor.getString(fileName_column);
                // Unlike the two fixed paths, a listed folder is kept only if its own /files query
                // returns rows; an empty folder adds nothing to either list.
                imagecursor = PLApplication.getAppContext().getContentResolver().query(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI+row_file_name+"/files"), null, null, null, null );
                if(imagecursor != null && imagecursor.getCount()>0) {
                    folders_list.add(row_file_name);
                    uri_content_list.add(BuildConfig.CONTENT_PROVIDER_URI+row_file_name+"/files");
                }
                if(imagecursor != null) imagecursor.close();
            }
            while (folders_cursor.moveToNext());

        }
        if( folders_cursor != null ) folders_cursor.close();
    }

}
