/*
 * Robolectric tests, drawing real pixels in native graphics mode, of the asset, image and display
 * helpers: reading text and bitmaps from assets, decoding at a scale with rounded corners, centre
 * cropping, unit conversion, scaling to a target size and the tablet check.
 */
package com.obmebex.babyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAndDisplayTest {

    @Test
    public void assetHelperReadsTextAndBitmapsAndToastsWhatIsMissing() {
        // The doubled backslash means the asset holds a literal backslash and n, kept as is, while
        // a real newline ends the first line.
        assertTrue(AssetHelper.getString("data/bus/wheel/lyric.txt")
                .startsWith("0;3450;The wheels on the bus \\ngo round and round\n3450;"));
        assertEquals(96, AssetHelper.getBitmap("data/shapes/star/button.png").getWidth());

        // A missing asset gives null rather than throwing, and the toast names the missing path.
        assertNull(AssetHelper.getBitmap("data/none.png"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("data/none.png"));
    }

    @Test
    public void imageHelperDecodesAtItsSampleSizeWithRoundedCorners() throws IOException {
        ImageHelper.Options options = new ImageHelper.Options();
        options.inInitialScale = 2;
        options.inRoundedCornerRadius = 20;
        // A plain 240x284 background.
        Bitmap bitmap = ImageHelper.decodeStream(
                RuntimeEnvironment.getApplication().getAssets().open("data/bus/baby/0/bg.png"), options);

        // An initial scale of 2 halves each side of the 240x284 image.
        assertEquals(120, bitmap.getWidth());
        assertEquals(142, bitmap.getHeight());
        // Rounding clears the outermost corner pixels, while a top-edge pixel 15 in from the
        // corner and the centre stay opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(119, 141)));
        assertEquals(255, Color.alpha(bitmap.getPixel(15, 0)));
        assertEquals(255, Color.alpha(bitmap.getPixel(60, 71)));
    }

    @Test
    public void cropCenterTakesTheMiddleWithinTheBitmap() {
        Bitmap source = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        source.setPixel(20, 5, Color.RED);
        source.setPixel(0, 15, Color.BLUE);

        // A 60x50 crop of 100x60 starts at ((100 - 60) / 2, (60 - 50) / 2) = (20, 5), so the red
        // pixel lands at its origin.
        Bitmap middle = ImageHelper.cropCenter(source, 60, 50);
        assertEquals(60, middle.getWidth());
        assertEquals(50, middle.getHeight());
        assertEquals(Color.RED, middle.getPixel(0, 0));

        // A width wider than the source is clamped to 100, so the crop starts at x 0 and at y (60
        // - 30) / 2 = 15, where the blue pixel is.
        Bitmap wide = ImageHelper.cropCenter(source, 200, 30);
        assertEquals(100, wide.getWidth());
        assertEquals(30, wide.getHeight());
        assertEquals(Color.BLUE, wide.getPixel(0, 0));
    }

    @Test
    public void displayHelperConvertsUnitsAndScalesToTheTargetSize() {
        // The helper's metrics are changed for this block and restored in finally, even when an
        // assertion fails.
        DisplayMetrics metrics = DisplayHelper.sDisplayMetrics;
        float density = metrics.density;
        float scaledDensity = metrics.scaledDensity;
        metrics.density = 1.25f;
        metrics.scaledDensity = 1.25f;
        try {
            // dp round to the nearest pixel, sp are cut off.
            assertEquals(13, DisplayHelper.getPxFromDp(10));
            assertEquals(12, DisplayHelper.getPxFromSp(10));
            assertEquals(20f, DisplayHelper.getDpFromPx(25), 0);
        } finally {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
        }

        DisplayHelper.setTargetSize(480, 800);
        Canvas canvas = new Canvas(Bitmap.createBitmap(960, 1200, Bitmap.Config.ARGB_8888));
        // Against a 480x800 target, a 960x1200 canvas scales 960 / 480 = 2 across and 1200 / 800 =
        // 1.5 down; the aspect ratio scale equals the smaller, 1.5.
        assertEquals(2.0f, DisplayHelper.getHorizontalScale(canvas), 0);
        assertEquals(1.5f, DisplayHelper.getVerticalScale(canvas), 0);
        assertEquals(1.5f, DisplayHelper.getAspectRatioScale(canvas), 0);

        assertFalse(DisplayHelper.isTablet());
        // Adding the large screen qualifier alone turns the answer to true.
        RuntimeEnvironment.setQualifiers("+large");
        assertTrue(DisplayHelper.isTablet());
    }
}
