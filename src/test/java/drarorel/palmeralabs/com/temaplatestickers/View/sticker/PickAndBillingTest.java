/*
 * Covers two flows on the sticker screens. In the first, an app asks with the GET_STICKERS action,
 * a sticker is picked, and it comes back through StickerManagementActivity as EXTRA_STREAM. In the
 * second, the remove-ads purchase runs against IabHelper.storePurchases. Before each test,
 * StickerTabsTest's reset runs, App is launched once so its values land in preferences, and then
 * the PLApplication statics are nulled, so the code under test has to read preferences. After each
 * test the static purchase map is emptied.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import drarorel.palmeralabs.com.flavorstickers.App;
import drarorel.palmeralabs.com.temaplatestickers.BuildConfig;
import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabHelper;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickAndBillingTest {
    /**
     * The red heart from the shipped hearts folder, addressed through the app's own content
     * provider.
     */
    private static final Uri STICKER = Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + "hearts/heart_red.png");

    @Before
    public void setUp() {
        // Calls StickerTabsTest's @Before by hand to reset the folder lists and TabStickerActivity
        // statics that both classes share.
        new StickerTabsTest().clearLoadedFolders();
        // As App leaves them in preferences, in a process that App did not start.
        Robolectric.buildActivity(App.class).setup();
        PLApplication.in_app_no_ads_sku = null;
        PLApplication.pk_r_p = null;
        // Ads start enabled, so each billing test can see the purchase turn them off.
        PLApplication.can_show_ads = true;
    }

    @After
    public void emptyStore() {
        // storePurchases is static and would otherwise leak an owned product into the next test.
        IabHelper.storePurchases.clear();
    }

    /**
     * Clicks grid position 0 and returns the intent the screen started for a result, together with
     * its request code.
     */
    private ShadowActivity.IntentForResult tapFirstSticker(TabStickerActivity screen) {
        GridView grid = screen.findViewById(R.id.grid_stickers);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void pickedStickerIsHandedBackToTheAskingApp() throws Exception {
        // The two expected tabs are the shipped hearts and roses folders.
        TabStickerActivity screen = StickerTabsTest.openStickerScreen(
                new Intent("drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS"), 2);
        ShadowActivity.IntentForResult started = tapFirstSticker(screen);
        assertEquals(100, started.requestCode);
        assertEquals(StickerManagementActivity.class.getName(), started.intent.getComponent().getClassName());
        Uri sticker = started.intent.getData();
        // Only the folder prefix is checked, so any heart picked first passes.
        assertTrue(sticker.toString().startsWith(BuildConfig.CONTENT_PROVIDER_URI + "hearts/heart_"));

        StickerManagementActivity manage = Robolectric.buildActivity(StickerManagementActivity.class, started.intent).setup().get();
        assertNotNull(((ImageView) manage.findViewById(R.id.sticker_image)).getDrawable());
        // Send sets the result and finishes. Robolectric does not deliver that result, so
        // receiveResult passes it back to the screen's onActivityResult.
        manage.findViewById(R.id.button_send).performClick();
        assertTrue(manage.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());

        // For a GET_STICKERS request, the screen forwards the sticker with RESULT_OK to the asking
        // app and closes itself.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(sticker, shadowOf(screen).getResultIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cancelledPickForgetsTheLastIntent() throws Exception {
        // A null intent opens the screen as a normal launch; lastIntent keeps the intent of the
        // pending pick, and a cancelled result sets it back to null.
        TabStickerActivity screen = StickerTabsTest.openStickerScreen(null, 2);
        ShadowActivity.IntentForResult started = tapFirstSticker(screen);
        assertEquals(started.intent, TabStickerActivity.lastIntent);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(TabStickerActivity.lastIntent);
        assertFalse(screen.isFinishing());
    }

    /**
     * Idling after setup lets IabHelper's posted setup and inventory answers reach the activity.
     */
    private StickerManagementActivity openSticker() {
        StickerManagementActivity activity = Robolectric.buildActivity(StickerManagementActivity.class,
                new Intent().setData(STICKER)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidPurchaseFailsUntilTheStoreReportsItOwned() {
        StickerManagementActivity activity = openSticker();
        View removeAds = activity.findViewById(R.id.button_remove_ads);
        // With the store empty, the purchase flow answers ITEM_UNAVAILABLE and no purchase. The
        // test expects the purchase_failed toast, a visible button and ads still on.
        removeAds.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        assertTrue(PLApplication.can_show_ads);

        // After the product is stored, the PURCHASES_UPDATED broadcast, which IabBroadcastReceiver
        // passes to its listener, is what brings the screen to the owned state: button gone, ads
        // off.
        IabHelper.storePurchases.put("no_ads", new Purchase("no_ads", "order-1", "payload"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, removeAds.getVisibility());
        assertFalse(PLApplication.can_show_ads);
    }

    @Test
    public void paidProductHidesRemoveAdsAndAForeignPayloadIsRefused() {
        // The stored purchase already counts as owned at startup, so the button starts hidden.
        // performClick still fires on a GONE view, and the purchase it returns carries a different
        // payload, which gives the purchase_wrong_payload toast.
        IabHelper.storePurchases.put("no_ads", new Purchase("no_ads", "order-1", "payload of another purchase"));
        StickerManagementActivity activity = openSticker();
        assertEquals(View.GONE, activity.findViewById(R.id.button_remove_ads).getVisibility());
        assertFalse(PLApplication.can_show_ads);

        activity.findViewById(R.id.button_remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_wrong_payload), ShadowToast.getTextOfLatestToast());
    }
}
