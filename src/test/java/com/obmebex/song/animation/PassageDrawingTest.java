/*
 * Passages, a Lyric and an Item are drawn at chosen millisecond times onto fresh 480x568 ARGB
 * bitmaps, and the tests check single pixels or the lyric band. The loaded helper runs load()
 * before any draw, and each draw helper returns a new bitmap holding only that one frame.
 * Robolectric's native graphics mode rasterises the canvas, so getPixel reads what was actually
 * painted. Colours are compared with a small per-channel tolerance, so antialiasing doesn't fail a
 * probe.
 */
package com.obmebex.song.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obmebex.babyutil.DisplayHelper;
import com.obmebex.song.data.Song;
import com.obmebex.song.passage.BusPassage;
import com.obmebex.song.passage.Passage;
import com.obmebex.song.passage.ShapePassage;
import com.obmebex.song.passage.TenLittleIndianPassage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Passages drawn on a bitmap canvas of the 480x568 design size, as AnimationDisplay's thread draws
 * them on a device canvas; the colours are those of the placeholder art.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PassageDrawingTest {

    /**
     * A new ARGB_8888 bitmap starts all zero, so this value marks a pixel that nothing painted.
     */
    private static final int NONE = Color.TRANSPARENT;

    @Before
    public void setUp() {
        // As AnimationDisplay sets it for every passage.
        DisplayHelper.setTargetSize(480, 565);
    }

    @Test
    public void shapePassageDrawsTheLineThenTheShapeUnderItsLyric() {
        Passage square = loaded(new ShapePassage(new Song("shapes"), "square"));

        // At 1000 ms only the line shows: 117,274 has its colour while the shape's pixel at
        // 238,360 is empty. At 6000 ms the two swap, and the lyric shows in both frames.
        Bitmap line = draw(square, 1000);
        assertColor(0xFF455A64, line, 117, 274);
        assertColor(NONE, line, 238, 360);
        assertTrue(hasLyric(line));

        Bitmap shape = draw(square, 6000);
        assertColor(NONE, shape, 117, 274);
        assertColor(0xFFE53935, shape, 238, 360);
        assertTrue(hasLyric(shape));
    }

    @Test
    public void tenLittleIndiansShowEachFigureAfterItsTimeUnderItsCaption() {
        // "indian" counts its figures at 0, 1500, 2800, ... ms.
        Passage indians = loaded(new TenLittleIndianPassage(new Song("ten_little_indians"), "indian"));

        // At 0 ms no figure's time has come and no lyric shows, but the caption pixel at 65,358
        // already has its first colour.
        Bitmap start = draw(indians, 0);
        assertColor(NONE, start, 273, 399);
        assertColor(0xFFE53935, start, 65, 358);
        assertFalse(hasLyric(start));

        // A figure shows at exactly its time, 1500 ms, and the caption pixel changes colour. The
        // pixel at 355,379 stays empty until 1501, so it needs a time strictly past 1500.
        Bitmap first = draw(indians, 1500);
        assertColor(0xFFE53935, first, 273, 399);
        assertColor(NONE, first, 355, 379);
        assertColor(0xFFD81B60, first, 65, 358);
        assertTrue(hasLyric(first));

        assertColor(0xFFD81B60, draw(indians, 1501), 355, 379);
    }

    @Test
    public void captionZoomEndsAtItsSizeForAHalfSizeScreen() {
        Passage indians = loaded(new TenLittleIndianPassage(new Song("ten_little_indians"), "indian"));
        // Half the 480x568 design size in each direction.
        Bitmap bitmap = Bitmap.createBitmap(240, 284, Bitmap.Config.ARGB_8888);
        // The passage draws once at 0 ms before the frame that is checked, and that earlier frame
        // is erased first.
        indians.draw(new Canvas(bitmap), 0, 0);

        // The first caption, at (50, 178), ends 100 px across: half its 200 px design size.
        bitmap.eraseColor(NONE);
        indians.draw(new Canvas(bitmap), 1400, 0);
        // 80,178 lies inside the 100 px caption that starts at x 50. 50,108 lies above the
        // caption's top and must stay empty.
        assertColor(0xFFE53935, bitmap, 80, 178);
        assertColor(NONE, bitmap, 50, 108);
    }

    @Test
    public void busWheelDrawsItsSceneOverABackgroundThatMoves() {
        Passage wheel = loaded(new BusPassage(new Song("bus"), "wheel"));

        Bitmap first = draw(wheel, 1000);
        assertColor(0xFFFDD835, first, 133, 257);
        assertColor(0xFF424242, first, 106, 360);
        assertColor(0xFFE1F5FE, first, 400, 560);
        assertTrue(hasLyric(first));

        // The time stays at 1000 ms, yet the background pixel changes, so the background moves
        // with each draw, not with elapsed time.
        for (int i = 0; i < 250; i++) {
            draw(wheel, 1000);
        }
        assertColor(0xFFC5E1A5, draw(wheel, 1000), 400, 560);
    }

    @Test
    public void missingLyricIsToastedAndNothingIsDrawn() {
        // "nosuch" has no lyric file, so load toasts the path it looked for. The frame must then
        // equal an untouched bitmap.
        Passage unknown = loaded(new BusPassage(new Song("bus"), "nosuch"));

        assertTrue(ShadowToast.getTextOfLatestToast().contains("data/bus/nosuch/lyric.txt"));
        Bitmap nothing = draw(unknown, 1000);
        assertTrue(nothing.sameAs(Bitmap.createBitmap(480, 568, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void lyricLinesParseTheirTimesLineBreaksAndOpenEnd() {
        Lyric lyric = new Lyric(new BusPassage(new Song("bus"), "wheel"), 22, 240, 470);
        lyric.load();

        // The first phrase joins its two file lines with " \n", so a line break survives parsing.
        // The last phrase has no end time and gets Integer.MAX_VALUE, so it shows to the end.
        assertEquals(5, lyric.phrases.size());
        assertEquals("THE WHEELS ON THE BUS \nGO ROUND AND ROUND", lyric.phrases.get(0).text);
        assertEquals(3450, lyric.phrases.get(0).end);
        assertEquals(12900, lyric.phrases.get(4).start);
        assertEquals(Integer.MAX_VALUE, lyric.phrases.get(4).end);
    }

    @Test
    public void itemShowsInsideItsWindowAndStepsOneFramePerDraw() {
        Item item = new Item(new ShapePassage(new Song("shapes"), "star"), "0", 0, 0, 3, 100, false);
        item.addTimePeriod(1000, 2000);
        item.load();

        // The window includes its start and excludes its end: at 999 and 2000 nothing shows, and
        // at 1000 the frame does.
        assertColor(NONE, drawItem(item, 999), 55, 55);
        assertColor(0xFFFDD835, drawItem(item, 1000), 55, 55);
        assertColor(NONE, drawItem(item, 2000), 55, 55);

        // The first draw in the window stepped from frame 0; a step needs more than 100 ms since
        // the last one, and a draw takes one step however long the gap.
        assertEquals(1, frameIndex(item));
        drawItem(item, 1100);
        // The first step happened at 1000, and 1100 is exactly 100 ms later, not more, so there is
        // no step. At 1101 the index reaches 2, and at 1999 it wraps to 0, so this item cycles
        // through three frames. The draws at 999 and 2000, outside the window, took no step.
        assertEquals(1, frameIndex(item));
        drawItem(item, 1101);
        drawItem(item, 1999);
        assertEquals(0, frameIndex(item));
    }

    private static Passage loaded(Passage passage) {
        passage.load();
        return passage;
    }

    /**
     * Passes 0 as the total duration; every call starts from an empty bitmap.
     */
    private static Bitmap draw(Passage passage, long msec) {
        Bitmap bitmap = Bitmap.createBitmap(480, 568, Bitmap.Config.ARGB_8888);
        passage.draw(new Canvas(bitmap), msec, 0);
        return bitmap;
    }

    private static Bitmap drawItem(Item item, long msec) {
        Bitmap bitmap = Bitmap.createBitmap(480, 568, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap), msec, 0);
        return bitmap;
    }

    private static int frameIndex(Item item) {
        // The frame index is private, so it is read by reflection.
        return ReflectionHelpers.getField(item, "mFrameIndex");
    }

    /** The lyric's black outline shows in the band under the scene. */
    private static boolean hasLyric(Bitmap bitmap) {
        // Rows 470 to 544 across the full width. One opaque pixel with every channel below 40 is
        // enough.
        for (int y = 470; y < 545; y++) {
            for (int x = 0; x < 480; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255 && Color.red(pixel) < 40 && Color.green(pixel) < 40
                        && Color.blue(pixel) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Each ARGB channel may differ by up to 8. For example, expected E5 against actual E0 in
        // red passes. Past that, the hex strings are compared, so the failure message shows both
        // colours.
        int[] shifts = { 24, 16, 8, 0 };
        for (int shift : shifts) {
            if (Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) > 8) {
                assertEquals(String.format("pixel at %d,%d", x, y), Integer.toHexString(expected),
                        Integer.toHexString(actual));
            }
        }
    }
}
