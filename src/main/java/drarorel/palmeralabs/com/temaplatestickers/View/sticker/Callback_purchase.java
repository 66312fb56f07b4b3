/*
 * Four outcomes of a purchase. Each carries the SKU and request code given to buy and the billing
 * result; all but purchase_null also carry the Purchase, and purchase_completed adds a product id.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabResult;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

/**
 * How a purchase started with InAppsStickers.buy ended.
 */
public interface Callback_purchase {
    void purchase_null(String sku, int request_code_id, IabResult result);

    void purchase_failure(String sku, int request_code_id, IabResult result, Purchase purchase);

    void purchase_wrong_payload(String sku, int request_code_id, IabResult result, Purchase purchase);

    void purchase_completed(String sku, int request_code_id, IabResult result, Purchase purchase, String product_id);
}
