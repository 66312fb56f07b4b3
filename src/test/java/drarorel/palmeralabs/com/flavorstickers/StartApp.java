/*
 * Runs the app once per locale against a local catalogue server and prints its tabs, the stored
 * no-ads SKU and the more-apps entries, asserting nothing except the wait. The server is started
 * once for the class through CatalogueTest's own helpers, so both locales read the same catalogue.
 * Both test methods go through launch(), which empties PLApplication's static lists first.
 */
package drarorel.palmeralabs.com.flavorstickers;

import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;

import drarorel.palmeralabs.com.temaplatestickers.Await;
import drarorel.palmeralabs.com.temaplatestickers.CatalogueTest;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.TabStickerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The README's start command, not a test: with the catalogue stand-in running, launches App under
 * Robolectric (in English, then in Spanish) and prints what the sticker screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Starts the catalogue server on a free port and points the stickers.api.url system property
     * at it before either locale launches.
     */
    @BeforeClass
    public static void startCatalogue() throws Exception {
        CatalogueTest.startCatalogue();
    }

    /**
     * Clears the property and stops the server after both locales have run.
     */
    @AfterClass
    public static void stopCatalogue() {
        CatalogueTest.stopCatalogue();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void english() throws Exception {
        launch();
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void spanish() throws Exception {
        launch();
    }

    private static void launch() throws Exception {
        // A fresh empty list matters for the wait below: packages left from an earlier launch
        // would satisfy it at once and would be printed again.
        PLApplication.listPackages = new ArrayList<>();
        PLApplication.folders_list.clear();
        PLApplication.uri_content_list.clear();
        // Robolectric records the intent App starts but does not open that activity, so the intent
        // is replayed by hand to build the real sticker screen.
        App app = Robolectric.buildActivity(App.class).setup().get();
        final TabStickerActivity screen = Robolectric.buildActivity(TabStickerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final TabLayout tabs = screen.findViewById(R.id.tabs);
        // Await polls for up to 1000 × 10 ms, about ten seconds, and idles the main Looper between
        // polls so background results are delivered. It fails with "timed out" if the tabs or the
        // catalogue never arrive.
        Await.until(() -> tabs.getTabCount() > 0 && !PLApplication.listPackages.isEmpty());
        System.out.println("Started " + screen.getLocalClassName() + "; App finished: " + app.isFinishing());
        System.out.println("Preferences: in_app_no_ads_sku=" + PLApplication.get_string("in_app_no_ads_sku"));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        for (DownloadStickersFragment.PacakageName more : PLApplication.listPackages) {
            System.out.println("More apps: " + more.appName + " (" + more.packageName + ")");
        }
    }
}
