/*
 * Runs a CatalogueServer with its default catalogue and publishes its URL through the
 * stickers.api.url system property. The tests then check three things: how the app filters the
 * catalogue by language and installed packs, how the more-apps dialog opens a store page, and
 * which error codes MURest.callRestJson reports. startCatalogue and stopCatalogue are public
 * static so StartApp can share the same server. Before each test, listPackages is replaced with an
 * empty list, so catalogueNames waits for a fresh fetch.
 */
package drarorel.palmeralabs.com.temaplatestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.sun.net.httpserver.HttpServer;

import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.TabStickerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stickerapi.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private static CatalogueServer server;

    @BeforeClass
    public static void startCatalogue() throws Exception {
        // Port 0 lets the system choose a free port; url() then reports the address that was
        // actually bound.
        server = new CatalogueServer(0, CatalogueServer.DEFAULT_CATALOGUE);
        server.start();
        // This is set only after start(), so the published URL carries the real port.
        System.setProperty("stickers.api.url", server.url());
    }

    @AfterClass
    public static void stopCatalogue() {
        // Clearing the property keeps later code from reaching a server that is about to stop.
        System.clearProperty("stickers.api.url");
        server.stop();
    }

    @Before
    public void forgetCatalogue() {
        PLApplication.listPackages = new ArrayList<>();
    }

    /**
     * Blocks until the app's catalogue load fills listPackages, then returns "name=package"
     * strings in list order, so equality checks also check the order.
     */
    private static List<String> catalogueNames() throws Exception {
        Await.until(() -> !PLApplication.listPackages.isEmpty());
        List<String> names = new ArrayList<>();
        for (DownloadStickersFragment.PacakageName app : PLApplication.listPackages) {
            names.add(app.appName + "=" + app.packageName);
        }
        return names;
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void startUpKeepsTheCatalogueAppsOfTheLanguageThatAreNotInstalled() throws Exception {
        // Registers an app as answering the GET_STICKERS action in the default category, which
        // makes the cumple pack look installed. The expected result then holds only the amistad
        // entry.
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = "com.example.stickers.cumple";
        installed.activityInfo.name = "Stickers";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS").addCategory(Intent.CATEGORY_DEFAULT), installed);
        assertEquals(Collections.singletonList("Stickers de amistad=com.example.stickers.amistad"), catalogueNames());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void moreAppsDialogListsTheCatalogueAndOpensTheStorePage() throws Exception {
        // The English catalogue yields three apps; entry 1 of the dialog is "Birthday stickers",
        // and clicking it must open the market URL of the cumple package.
        assertEquals(3, catalogueNames().size());
        TabStickerActivity screen = Robolectric.buildActivity(TabStickerActivity.class).setup().get();
        screen.findViewById(R.id.fab_add_image).performClick();
        // Lets the posted work that shows the dialog run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Birthday stickers", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals("market://details?id=com.example.stickers.cumple",
                shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void restCallGivesNullAndAnErrorCodeOnFailure() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "unknown");
        // A one-element array serves as the out-parameter into which callRestJson writes its error
        // code.
        int[] error = new int[1];
        // An unknown op makes the catalogue server answer 400, which comes back as the code along
        // with a null result.
        assertNull(MURest.callRestJson(server.url(), params, MURest.GET, error));
        assertEquals(400, error[0]);

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            // The declared length of 6 matches the six bytes of "<html>". A 200 reply that is not
            // JSON gives ERROR_JSON.
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        html.start();
        String url = "http://127.0.0.1:" + html.getAddress().getPort() + "/";
        assertNull(MURest.callRestJson(url, params, MURest.GET, error));
        assertEquals(MURest.ERROR_JSON, error[0]);
        html.stop(0);
        // The same URL after stop(0) refuses the connection, which gives ERROR_CONNECTION.
        assertNull(MURest.callRestJson(url, params, MURest.GET, error));
        assertEquals(MURest.ERROR_CONNECTION, error[0]);
    }
}
