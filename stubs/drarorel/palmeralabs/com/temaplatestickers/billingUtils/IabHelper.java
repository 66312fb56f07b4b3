/*
 * Stand-in for the in-app billing helper. Billing is a store service that is not rebuilt here:
 * this class reaches no store. Setup succeeds; the inventory is what storePurchases holds, empty
 * (unpaid) unless test code fills it; a purchase flow answers the stored purchase of that SKU, or
 * else a failed result and no purchase. Answers come on the caller's Looper, as the real ones do.
 */
package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /** The purchases the store holds for this user, by SKU. Only tests put any here. */
    public static final Map<String, Purchase> storePurchases = new HashMap<>();

    private final Handler handler = new Handler();
    private boolean debug = false;
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
        // The key would check the store's signatures; the stand-in signs nothing.
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(storePurchases));
            }
        });
    }

    public void flagEndAsync() {
        logDebug("flagEndAsync: the stand-in runs no operation to end");
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        answer(new Runnable() {
            public void run() {
                Purchase purchase = storePurchases.get(sku);
                if (purchase == null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                            "Unable to buy item " + sku), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            }
        });
    }

    /**
     * @return false: the stand-in starts no store activity whose result it would take
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("handleActivityResult: no purchase flow waits for request " + requestCode);
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void answer(final Runnable runnable) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) runnable.run();
            }
        });
    }

    private void logDebug(String msg) {
        if (debug) Log.d("IabHelper", msg);
    }
}
