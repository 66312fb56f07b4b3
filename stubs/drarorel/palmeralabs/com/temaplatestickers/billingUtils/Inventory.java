/*
 * Stand-in for the in-app billing inventory (see IabHelper): the purchases owned, by SKU.
 */
package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<>(purchases);
    }

    /**
     * @return the purchase of sku, or null when it is not owned
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
