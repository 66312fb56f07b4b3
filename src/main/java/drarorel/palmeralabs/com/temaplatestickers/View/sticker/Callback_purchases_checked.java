package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

/**
 * Called once, when InAppsStickers has read the inventory for the first time.
 */
public interface Callback_purchases_checked {
    void purchases_checked_init();
}
