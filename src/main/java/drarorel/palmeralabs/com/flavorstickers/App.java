package drarorel.palmeralabs.com.flavorstickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.TabStickerActivity;

/**
 * Launcher step: copies this flavor's build values into PLApplication, both in memory and in
 * preferences. It then starts the sticker screen, TabStickerActivity, and finishes, so Back does
 * not return here.
 */
public class App extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);

        PLApplication.in_app_no_ads_sku = BuildConfig.in_app_no_ads_sku;
        PLApplication.pk_r_p = BuildConfig.pk_r_p;
        PLApplication.save_string("in_app_no_ads_sku", BuildConfig.in_app_no_ads_sku);
        PLApplication.save_string("pk_r_p", BuildConfig.pk_r_p);

        Intent i = new Intent(this, TabStickerActivity.class);
        startActivity(i);
        finish();
    }
}
