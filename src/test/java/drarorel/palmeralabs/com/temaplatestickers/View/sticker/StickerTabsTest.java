/*
 * Checks how TabStickerActivity builds one tab per sticker folder found through content providers.
 * The cases covered are the shipped folders, a second installed pack registered through the shadow
 * package manager, and CountingProvider, which maps stickers/files to hearts and records every
 * cursor it returns. clearLoadedFolders resets the static folder lists and TabStickerActivity's
 * statics before each test, and PickAndBillingTest calls it too. openStickerScreen and
 * installOtherPack are shared with that class.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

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

import java.util.ArrayList;
import java.util.List;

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
    static TabStickerActivity openStickerScreen(Intent intent, final int tabCount) throws Exception {
        // A null intent opens the screen as a normal launch.
        final TabStickerActivity activity = Robolectric.buildActivity(TabStickerActivity.class, intent).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tabs);
        // Waits until the exact tab count is reached and a sticker grid exists; a wrong count ends
        // in Await's "timed out" failure.
        Await.until(() -> tabs.getTabCount() == tabCount && activity.findViewById(R.id.grid_stickers) != null);
        return activity;
    }

    @Test
    public void oneTabPerShippedFolderWithItsStickers() throws Exception {
        // The shipped assets give two tabs, hearts then roses, and the first grid shows the three
        // hearts.
        TabStickerActivity activity = openStickerScreen(null, 2);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("hearts", tabs.getTabAt(0).getText().toString());
        assertEquals("roses", tabs.getTabAt(1).getText().toString());
        GridView grid = activity.findViewById(R.id.grid_stickers);
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** Installs the pack com.example.other ("Other Pack") with its provider and returns its authority. */
    static String installOtherPack(Class<? extends AssetsProvider> providerClass) {
        String authority = "palmeralabs.template.com.ContentProvider.AssetsProvider.app_other";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.example.other";
        PackageInfo pack = new PackageInfo();
        pack.packageName = provider.packageName;
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = provider.packageName;
        // nonLocalizedLabel is the label the tabs read back as "Other Pack".
        pack.applicationInfo.nonLocalizedLabel = "Other Pack";
        pack.providers = new ProviderInfo[]{provider};
        // Installing the package makes its provider visible to package queries. create(provider)
        // then attaches an instance of providerClass under the same authority, so queries to it
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
        Robolectric.buildContentProvider(providerClass).create(provider);
        return authority;
    }

    /** The shipped provider, answering stickers/files with the hearts and keeping each cursor it hands out. */
    public static class CountingProvider extends AssetsProvider {
        /**
         * Collects every cursor from both provider instances, so the test can check that each was
         * closed.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Uri asked = uri.getPath().equals("/stickers/files") ? Uri.parse("content://" + uri.getAuthority() + "/hearts/files") : uri;
            Cursor cursor = super.query(asked, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Test
    public void stickersFolderTabsTakeTheAppNamesAndEveryCursorIsClosed() throws Exception {
        ProviderInfo own = new ProviderInfo();
        own.authority = Uri.parse(BuildConfig.CONTENT_PROVIDER_URI).getAuthority();
        // Registering CountingProvider under the app's own authority makes the app's folder
        // queries go through it.
        Robolectric.buildContentProvider(CountingProvider.class).create(own);
        installOtherPack(CountingProvider.class);

        // Six tabs are expected across the two providers. Tab 0 must carry the app's name and tab
        // 3 the label "Other Pack", so the stickers folder tab takes the name of the app that
        // holds it.
        TabLayout tabs = openStickerScreen(null, 6).findViewById(R.id.tabs);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), tabs.getTabAt(0).getText().toString());
        assertEquals("Other Pack", tabs.getTabAt(3).getText().toString());
        // Every cursor handed out during loading must be closed once the tabs are built.
        for (Cursor cursor : CountingProvider.handedOut) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void anotherInstalledPackAddsItsFoldersAsTabs() throws Exception {
        // With the plain provider, the other pack repeats hearts and roses, so the four tabs
        // alternate: even indexes are hearts, odd indexes are roses.
        String authority = installOtherPack(AssetsProvider.class);
        TabStickerActivity screen = openStickerScreen(null, 4);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        for (int i = 0; i < 4; i++) {
            assertEquals(i % 2 == 0 ? "hearts" : "roses", tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = screen.findViewById(R.id.container);
        // Moving to page 2 creates that page's grid; the pager also keeps neighbouring pages as
        // children, so the loop picks the grid whose first item comes from the other authority.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getItem(0).toString().startsWith("content://" + authority + "/hearts/heart_")) {
                grid.performItemClick(null, 0, 0);
            }
        }
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(started.getData().toString().startsWith("content://" + authority + "/hearts/heart_"));
        // The picked sticker must load through the other pack's provider, shown by a non-null
        // drawable.
        StickerManagementActivity sticker = Robolectric.buildActivity(StickerManagementActivity.class, started).setup().get();
        assertNotNull(((ImageView) sticker.findViewById(R.id.sticker_image)).getDrawable());
    }

    @Test
    public void providerAnswersNoRowsForAnUnknownPath() {
        // An unknown path still returns a cursor, but with zero rows.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "hearts/unknown"), null, null, null, null);
        assertEquals(0, cursor.getCount());
    }
}
