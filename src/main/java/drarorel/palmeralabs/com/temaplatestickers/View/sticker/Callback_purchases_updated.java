package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

/**
 * Called each time InAppsStickers has read the inventory again.
 */
public interface Callback_purchases_updated {
    void on_purchases_updated();
}
