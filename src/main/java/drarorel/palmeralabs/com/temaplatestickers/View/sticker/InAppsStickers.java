/*
 * Wraps the in-app billing helper for the sticker screen. The constructor starts the helper's
 * asynchronous setup; on success it registers a purchases-updated receiver on the sticker activity
 * and queries the owned inventory. The inventory listener stores the result for check_purchase and
 * fires the one-shot init callback and the update callback. buy launches a purchase flow tagged
 * with a random payload that its listener compares on return. The owning activity must forward
 * activity results to handleActivityResult and call destroy to unregister the receiver and dispose
 * the helper.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.Utils.StringUtils;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabBroadcastReceiver;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabHelper;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabResult;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Inventory;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

public class InAppsStickers implements
        IabBroadcastReceiver.IabBroadcastListener {

    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Last successfully queried inventory; it stays null until the first query succeeds, and a
     * later failed query leaves the previous one in place.
     */
    Inventory inventory_purchases_buyed = null;
    StickerManagementActivity sticker_activity = null;
    /**
     * connected records the setup outcome; purchases_checked turns true once any inventory query
     * completes, even a failed one.
     */
    boolean connected = false, purchases_checked = false;
    /**
     * Fired after the first successful query and then cleared, so it runs at most once.
     */
    Callback_purchases_checked on_purchase_checked_init = null;
    /**
     * Fired on every successful query; nothing in this class assigns it, so it stays null unless
     * set from within the package.
     */
    Callback_purchases_updated on_purchases_updated = null;
    /**
     * Setup is asynchronous, so check_purchase returns false until setup succeeds and the first
     * inventory query returns.
     */
    public InAppsStickers(final Context act, String base64_public_key, final StickerManagementActivity sticker_activity, Callback_purchases_checked purchase) {
        this.sticker_activity = sticker_activity;
        mHelper = new IabHelper(act, base64_public_key);
        on_purchase_checked_init = purchase;
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On failure no receiver is registered and no query runs, so the inventory stays
                // null and destroy skips unregistering.
                if (!result.isSuccess()) {
                    Log.d("IN APP BILLING", "Problem setting up In-app Billing: " + result);
                    connected = false;
                    return;
                }
                connected = true;
                // Listen for purchase updates; the receiver is registered on the sticker activity
                // after the helper is set up and before the first inventory query.
                mBroadcastReceiver = new IabBroadcastReceiver(InAppsStickers.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                sticker_activity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("in app", "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(in_app_billing_purchases_made);
            }
        });
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
    }


    /**
     * Returns false before any successful query and for ids not in the inventory; otherwise the
     * answer comes from verifyDeveloperPayload.
     */
    public boolean check_purchase(String purchase_id) {
        if (inventory_purchases_buyed == null) return false;
        Purchase purchase = inventory_purchases_buyed.getPurchase(purchase_id);
        return purchase != null && verifyDeveloperPayload(purchase);
    }

    // Callback for when the inventory query is finished
    final IabHelper.QueryInventoryFinishedListener in_app_billing_purchases_made = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("IN APP", "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            // Set before the failure check, so it marks that a query ran even when it failed.
            purchases_checked = true;
            // Is it a failure?
            if (result.isFailure()) {
                // A failed query fires neither callback and keeps the previous inventory.
                return;
            }
            inventory_purchases_buyed = inventory;
            // Clearing the reference keeps later broadcast-driven re-queries from firing the init
            // callback again.
            if (on_purchase_checked_init != null) {
                on_purchase_checked_init.purchases_checked_init();
                on_purchase_checked_init = null;
            }
            if (on_purchases_updated != null) {
                on_purchases_updated.on_purchases_updated();
            }
            Log.d("IN APP", "Query inventory was successful.");
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        // The developer payload is not checked; every purchase is accepted.
        return true;
    }

    public void buy(final String SKU, final int request_code_id, final Callback_purchase callback_purchase) {
        // The 10-character random payload is saved through PLApplication and sent with the
        // purchase; the listener captures it to compare with the returned payload.
        final String payload = StringUtils.randomString(10);
        PLApplication.save_string("payload_inapp", payload);
        IabHelper.OnIabPurchaseFinishedListener purchase_listener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                 // The checks run in order: a null result goes to purchase_null, a null purchase
                 // to purchase_failure, and only then is the payload compared.
                 if(result == null){
                     callback_purchase.purchase_null(SKU , request_code_id , result );
                     return;
                 }
                 if(purchase == null){
                     callback_purchase.purchase_failure(SKU , request_code_id , result , purchase);
                     return;
                 }
                purchase.getSignature();
                purchase.getOriginalJson();
                result.getMessage();
                String payload_ = purchase.getDeveloperPayload();
                if ( payload_.compareTo(payload) != 0) {
                    callback_purchase.purchase_wrong_payload(SKU , request_code_id , result , purchase);
                    return;
                }
                // The order id is what gets passed to purchase_completed as product_id.
                String product_id = purchase.getOrderId();
                callback_purchase.purchase_completed(SKU , request_code_id , result , purchase , product_id);

            }
        };
        // Resets the helper's async-operation flag before launching the flow, so a still-flagged
        // earlier operation does not block the launch.
        mHelper.flagEndAsync();
        mHelper.launchPurchaseFlow(sticker_activity, SKU, request_code_id, purchase_listener, payload);
    }


    /**
     * A store broadcast triggers a re-query; on success only on_purchases_updated fires, since the
     * init callback was already cleared.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        mHelper.queryInventoryAsync(in_app_billing_purchases_made);
    }

    /**
     * Nulling mHelper makes a pending inventory listener return early and makes
     * handleActivityResult ignore results.
     */
    public void destroy() {
        if (mBroadcastReceiver != null) {
            sticker_activity.unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * The purchase flow reports back through the activity, so the activity must route its results
     * here for the purchase listener to be called.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!(mHelper == null)) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

}
