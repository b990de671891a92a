/*
 * Checks the pixel maths of EffectProcessor's filters, ImageBlur.fastblur and two Edit_Activity
 * helpers. Each runs on a tiny solid or hand-painted bitmap, and chosen pixels are compared with
 * hand-worked colours.
 */
package com.midevex.photomagazinecover;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class EffectRulesTest extends AppTestSupport {
    private final EffectProcessor effects = new EffectProcessor(RuntimeEnvironment.getApplication());

    static Bitmap image(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * Comparing hex strings instead of ints makes a failure print both colours as readable
     * aarrggbb values.
     */
    static void assertPixel(int expected, Bitmap bitmap, int x, int y) {
        assertEquals(Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
    }

    @Test
    public void eachEffectTurnsAKnownPixelAsItsRuleSaysAndKeepsAlpha() {
        Bitmap pixel = image(1, 1, Color.argb(255, 100, 150, 200));
        assertPixel(Color.rgb(180, 230, 255), effects.applyBrightnessEffect(pixel, 80), 0, 0);
        assertPixel(Color.rgb(100, 150, 0), effects.applyShadingFilter(pixel, Color.YELLOW), 0, 0);
        assertPixel(Color.rgb(73, 171, 255), effects.applyContrastEffect(pixel, 40), 0, 0);
        assertPixel(Color.rgb(155, 146, 141), effects.applySepiaToningEffect(pixel, 10, 1.5, 0.6, 0.12), 0, 0);
        assertPixel(Color.rgb(140, 140, 140), effects.applyGreyscaleEffect(pixel), 0, 0);
        // Boost scales one channel by the percentage and leaves the others alone: type 3 takes
        // blue from 200 × 1.25 to 250, and type 1 takes red from 100 × 1.25 to 125.
        assertPixel(Color.rgb(100, 150, 250), effects.applyBoostEffect(pixel, 3, 25), 0, 0);
        assertPixel(Color.rgb(125, 150, 200), effects.applyBoostEffect(pixel, 1, 25), 0, 0);
        assertPixel(Color.rgb(0, 255, 0), effects.applyTintEffect(image(1, 1, Color.RED), 120), 0, 0);

        // A fully transparent pixel has to keep alpha 0 through brightness and engrave.
        Bitmap clear = image(1, 1, Color.argb(0, 0, 0, 0));
        assertEquals(0, Color.alpha(effects.applyBrightnessEffect(clear, 80).getPixel(0, 0)));
        assertEquals(0, Color.alpha(effects.applyEngraveEffect(clear).getPixel(0, 0)));
    }

    @Test
    public void kernelEffectsWeighTheNeighboursWithEdgesRepeated() {
        Bitmap corner = image(2, 2, Color.rgb(50, 50, 50));
        corner.setPixel(0, 0, Color.rgb(10, 10, 10));
        // The values fit twice the pixel minus twice its upper-left neighbour, plus 95. At (1,1)
        // that is 2·50 − 2·10 + 95 = 175. At (0,0) the repeated edge makes the neighbour the pixel
        // itself, which leaves 95.
        assertPixel(Color.rgb(175, 175, 175), effects.applyEngraveEffect(corner), 1, 1);
        assertPixel(Color.rgb(95, 95, 95), effects.applyEngraveEffect(corner), 0, 0);
        // These fit a 3 × 3 kernel of −1s with centre 9. At (1,1) it gives 9·50 − seven repeated
        // 50s − the 10 = 90. At (0,0) it gives 9·10 − three more 10s − five 50s = −190, clamped to
        // 0.
        assertPixel(Color.rgb(90, 90, 90), effects.applyMeanRemovalEffect(corner), 1, 1);
        assertPixel(Color.rgb(0, 0, 0), effects.applyMeanRemovalEffect(corner), 0, 0);
    }

    @Test
    public void blurAveragesOverTheRadiusAndLeavesTheSourceAlone() {
        Bitmap dot = image(9, 9, Color.BLACK);
        dot.setPixel(4, 4, Color.WHITE);
        Bitmap blurred = ImageBlur.fastblur(RuntimeEnvironment.getApplication(), dot, 1);
        assertEquals(9, blurred.getWidth());
        // Radius 1 spreads the white dot over its 3 × 3 square at 255 / 9 ≈ 28, diagonal (3,5)
        // included, while (2,4), two away, stays black.
        assertPixel(Color.rgb(28, 28, 28), blurred, 4, 4);
        assertPixel(Color.rgb(28, 28, 28), blurred, 3, 5);
        assertPixel(Color.BLACK, blurred, 2, 4);
        assertPixel(Color.WHITE, dot, 4, 4);
    }

    @Test
    public void invertAndColorDodgeBlendFollowTheirChannelRules() {
        Edit_Activity editor = new Edit_Activity();
        assertPixel(Color.rgb(225, 105, 55), editor.Invert(image(1, 1, Color.rgb(30, 150, 200))), 0, 0);
        assertEquals(128, Color.alpha(editor.Invert(image(1, 1, Color.argb(128, 30, 150, 200))).getPixel(0, 0)));

        Bitmap mask = image(1, 1, Color.rgb(55, 155, 255));
        Bitmap blend = image(1, 1, Color.rgb(50, 100, 10));
        // Each channel is blend × 256 / (255 − mask), capped at 255. Red is 50·256/200 = 64, green
        // is 256 → 255, and blue, under a mask of 255, is 255. Swapped, red is 55·256/205 = 68.
        assertPixel(Color.rgb(64, 255, 255), editor.ColorDodgeBlend(mask, blend), 0, 0);
        assertPixel(Color.rgb(68, 255, 255), editor.ColorDodgeBlend(blend, mask), 0, 0);
    }
}
