/*
 * Launches App under Robolectric and checks three things: that it starts TabStickerActivity and
 * finishes, that its flavour values reach PLApplication both as static fields and through
 * get_string, and that a fragment manager is available afterwards.
 */
package drarorel.palmeralabs.com.flavorstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.TabStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launchOpensStickerScreenAndKeepsFlavourValues() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // The shadow records each activity App starts, and this takes the most recent one; if App
        // started nothing it is null and the next line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabStickerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.isFinishing());
        assertEquals("no_ads", PLApplication.in_app_no_ads_sku);
        assertEquals(BuildConfig.pk_r_p, PLApplication.pk_r_p);
        assertEquals("no_ads", PLApplication.get_string("in_app_no_ads_sku"));
        assertEquals(BuildConfig.pk_r_p, PLApplication.get_string("pk_r_p"));
        assertNotNull(PLApplication.getFragmentManager());
    }
}
