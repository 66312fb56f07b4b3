/*
 * Hosts a two-pane sticker gallery, a thumbnail strip from ListViewerFragment and a large image
 * from ViewerFragment, and relays the selected position between them. onCreate loads the folder
 * named by the intent into ImagesMediaStore before creating the fragments, because the list reads
 * its files from there. The menu either shares the image shown in the viewer through a
 * FileProvider URI or opens it in StickerManagementActivity.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.Utils.ImagesMediaStore;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Fragments.ListViewerFragment;
import drarorel.palmeralabs.com.temaplatestickers.View.gallery_stickers.Fragments.ViewerFragment;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.StickerManagementActivity;

import java.io.File;

public class GalleryViewerActivity extends AppCompatActivity implements ListViewerFragment.OnFragmentInteractionListener, ViewerFragment.OnViewerFragmentInteractionListener {
    /**
     * Static, so it outlives the activity: an intent without the path_gallery extra reuses the
     * path from the previous launch.
     */
    public static String path = "";
    private ViewerFragment viewer = null;
    private ListViewerFragment list_viewer = null;
    private LinearLayout container_list = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewer);
        Bundle b = getIntent().getExtras();
        if( b != null && b.containsKey("path_gallery") ){
            path = b.getString("path_gallery");
        }
        ImagesMediaStore.loadFolder(path);

        container_list                              = findViewById(R.id.container_list);

        // A recreated activity gets its fragments back from the saved state, so they are only
        // looked up, not added again.
        if( savedInstanceState != null ){
            viewer = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.container_viewer);
            list_viewer = (ListViewerFragment) getSupportFragmentManager().findFragmentById(R.id.container_list);
            return;
        }
        // Both fragments are stored in fields before either transaction commits, so the list's
        // first selection callback finds viewer already set.
        viewer =  ViewerFragment.newInstance(path);
        list_viewer =  ListViewerFragment.newInstance(path);
        getSupportFragmentManager().beginTransaction().add(R.id.container_list,list_viewer).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container_viewer,viewer).commit();
    }

    @Override
    public void onViewFragmentInteraction( int position) {
        // A selection made in the viewer is mirrored in the thumbnail strip, and
        // onFragmentInteraction below mirrors a selection made in the strip back into the viewer.
        list_viewer.updateViewer(position );
    }

    @Override
    public void onFragmentInteraction( int position ) {
        viewer.updateViewer(position );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_share) {
            Uri image_uri = viewer.getImage();
            // An empty gallery shows no image, so there is nothing to share.
            if( image_uri == null ) return true;
            // Only the path of the viewer's URI is used. It becomes a File and then a content URI
            // under the authority packageName + ".fileprovider"; getUriForFile throws
            // IllegalArgumentException if the file lies outside the paths that provider shares.
            File fileWithinMyDir = new File(image_uri.getPath());
            Uri uri = FileProvider.getUriForFile(PLApplication.getAppContext(), PLApplication.getAppContext().getApplicationContext().getPackageName() + ".fileprovider", fileWithinMyDir);
            shareImage(uri);
            return true;
        }
        if (id == R.id.action_edit) {
            edit_sticker(viewer.getImage());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareImage(Uri uri){
        String message   = getResources().getString(R.string.share_picture_text)+" "+getResources().getString(R.string.app_name)+".";
        String link = getResources().getString(R.string.url_app_palmera)+getPackageName();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The shared text is the share message with the app name, then a link made by appending
        // the package name to the url_app_palmera string.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message+"\n "+link);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent shareIntent = Intent.createChooser(sharingIntent, "Send to:");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(shareIntent);
    }

    private void edit_sticker( Uri uri ){
        if( uri == null ) return;
        Intent new_activity = new Intent(this, StickerManagementActivity.class);
        new_activity.setData(uri);
        startActivity(new_activity);
        // The gallery finishes after starting the editor, so leaving the editor does not return to
        // this gallery.
        this.finish();

    }
}
