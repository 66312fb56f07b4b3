/*
 * Displays one sticker from its intent data and offers two actions: Send finishes with RESULT_OK,
 * and Remove ads starts an in-app purchase through InAppsStickers. The activity receives the
 * billing helper's callbacks for the first inventory read, later reads and purchases. Both an
 * inventory read that finds the no-ads product and a completed purchase set
 * PLApplication.can_show_ads to false and hide the button. onCreate must fill in_app_no_ads_sku
 * and pk_r_p before InAppsStickers is built, and onActivityResult passes results on so the
 * purchase callbacks can arrive.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.R;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabResult;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

/**
 * Shows the sticker given as intent data. Send returns it to the caller as Intent.EXTRA_STREAM;
 * Remove ads buys PLApplication.in_app_no_ads_sku (as App stored it) and disappears once the
 * product is owned.
 */
public class StickerManagementActivity extends AppCompatActivity implements Callback_purchases_checked,
        Callback_purchases_updated, Callback_purchase {
    /**
     * Request code given to buy for the no-ads purchase.
     */
    public static final int REQUEST_CODE_NO_ADS = 10001;
    private InAppsStickers in_apps = null;
    private Button remove_ads = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_management);
        // Another app may have started this process: App's values then sit only in preferences.
        if (PLApplication.in_app_no_ads_sku == null) PLApplication.in_app_no_ads_sku = PLApplication.get_string("in_app_no_ads_sku");
        // The billing key gets the same fallback; both must be filled before InAppsStickers is
        // created at the end of onCreate.
        if (PLApplication.pk_r_p == null) PLApplication.pk_r_p = PLApplication.get_string("pk_r_p");
        final Uri sticker = getIntent().getData();
        GridStickerFragment.showSticker(findViewById(R.id.sticker_image), sticker);

        findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // The caller started this activity for result with code 100 in
                // GridStickerFragment, and reads the sticker URI from this extra.
                result.putExtra(Intent.EXTRA_STREAM, sticker);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        remove_ads = findViewById(R.id.button_remove_ads);
        remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // in_apps is created later in onCreate, but clicks only arrive after onCreate
                // returns, so it is set by then.
                in_apps.buy(PLApplication.in_app_no_ads_sku, REQUEST_CODE_NO_ADS, StickerManagementActivity.this);
            }
        });

        in_apps = new InAppsStickers(this, PLApplication.pk_r_p, this, this);
        // Registers this activity for inventory refreshes, so show_ads_state runs again after each
        // one.
        in_apps.on_purchases_updated = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, so the purchase callbacks fire from here.
        in_apps.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the billing helper before the activity itself is torn down.
        in_apps.destroy();
        super.onDestroy();
    }

    private void show_ads_state() {
        // Only ever hides the button: if the product is not owned, the button and can_show_ads
        // stay as they are.
        if (in_apps.check_purchase(PLApplication.in_app_no_ads_sku)) {
            PLApplication.can_show_ads = false;
            remove_ads.setVisibility(View.GONE);
        }
    }

    @Override
    public void purchases_checked_init() {
        show_ads_state();
    }

    @Override
    public void on_purchases_updated() {
        show_ads_state();
    }

    @Override
    public void purchase_null(String sku, int request_code_id, IabResult result) {
        // A purchase with no Purchase object and a failed purchase show the same message.
        Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void purchase_failure(String sku, int request_code_id, IabResult result, Purchase purchase) {
        Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void purchase_wrong_payload(String sku, int request_code_id, IabResult result, Purchase purchase) {
        Toast.makeText(this, R.string.purchase_wrong_payload, Toast.LENGTH_LONG).show();
    }

    @Override
    public void purchase_completed(String sku, int request_code_id, IabResult result, Purchase purchase, String product_id) {
        Toast.makeText(this, R.string.purchase_completed, Toast.LENGTH_LONG).show();
        // Set at once instead of waiting for the next inventory read, so ads stop for the rest of
        // the process.
        PLApplication.can_show_ads = false;
        remove_ads.setVisibility(View.GONE);
    }
}
