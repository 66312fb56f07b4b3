package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.google.android.material.tabs.TabLayout;

import drarorel.palmeralabs.com.temaplatestickers.Await;
import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import palmeralabs.template.com.ContentProvider.AssetsProvider;

@RunWith(RobolectricTestRunner.class)
public class StickerTabsTest {
    @Before
    public void clearLoadedFolders() {
        PLApplication.folders_list.clear();
        PLApplication.uri_content_list.clear();
        TabStickerActivity.lastIntent = null;
        TabStickerActivity.current_tab = 0;
    }

    /** Opens the sticker screen and waits for its tabs and first grid. */
    static TabStickerActivity openStickerScreen(android.content.Intent intent, final int tabCount) throws Exception {
        final TabStickerActivity activity = Robolectric.buildActivity(TabStickerActivity.class, intent).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        Await.until(() -> tabs.getTabCount() == tabCount && activity.findViewById(R.id.grid_stickers) != null);
        return activity;
    }

    @Test
    public void oneTabPerShippedFolderWithItsStickers() throws Exception {
        TabStickerActivity activity = openStickerScreen(null, 2);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("hearts", tabs.getTabAt(0).getText().toString());
        assertEquals("roses", tabs.getTabAt(1).getText().toString());
        GridView grid = activity.findViewById(R.id.grid_stickers);
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void anotherInstalledPackAddsItsFoldersAsTabs() throws Exception {
        String authority = "palmeralabs.template.com.ContentProvider.AssetsProvider.app_kisses";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.example.stickers.kisses";
        PackageInfo pack = new PackageInfo();
        pack.packageName = provider.packageName;
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = provider.packageName;
        pack.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
        ShadowContentResolver.registerProviderInternal(authority, new AssetsProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"file_name"});
                if (uri.getPath().equals("/stickers/folders")) cursor.addRow(new Object[]{"kisses"});
                return cursor;
            }
        });

        TabLayout tabs = openStickerScreen(null, 3).findViewById(R.id.tabs);
        assertEquals("kisses", tabs.getTabAt(2).getText().toString());
        assertEquals("content://" + authority + "/kisses/files", PLApplication.uri_content_list.get(2));
    }

    @Test
    public void providerAnswersNoRowsForAnUnknownPath() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "hearts/unknown"), null, null, null, null);
        assertEquals(0, cursor.getCount());
    }
}
