/*
 * Loads every style of the Italian deck type and checks its back image. Also checks that a deck
 * name that does not exist fails to load.
 */
package com.lanralia.app.solitari.v4.risorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.lanralia.app.solitari.app.DeckStyleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardDrawingsProviderTest {

    @Test
    public void loadsTheBackOfEveryDeckStyle() {
        Context context = RuntimeEnvironment.getApplication();
        for (DeckStyleManager.DeckStyle style : DeckStyleManager.DeckType.ITALIAN.getSupportedStyles()) {
            CardDrawingsProvider.load(context, style.getFsName());
            Bitmap back = CardDrawingsProvider.getBackBitmap(context);
            assertNotNull(style.getFsName(), back);
            // For each style, the back image is exactly as wide as the white border drawable's
            // intrinsic width.
            assertEquals(back.getWidth(), CardDrawingsProvider.getBaseWhiteBorder().getIntrinsicWidth());
        }
    }

    @Test
    public void aMissingDeckFailsToLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // Loading by a name that matches no deck must throw a RuntimeException or one of its
        // subclasses.
        assertThrows(RuntimeException.class, () -> CardDrawingsProvider.load(context, "nessuno"));
    }
}
