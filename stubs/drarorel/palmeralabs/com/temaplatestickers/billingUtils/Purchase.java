/*
 * Stand-in for an in-app billing purchase (see IabHelper). It carries no store signature.
 */
package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;

    public Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"developerPayload\":\"" + developerPayload + "\"}";
    }

    public String getSignature() {
        return "";
    }
}
