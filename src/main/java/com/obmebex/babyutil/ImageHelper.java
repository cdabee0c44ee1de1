/*
 * Decodes bitmaps from resources or streams, optionally downsampled and with rounded corners. Each
 * time decoding runs out of memory, it retries at half the previous size. It also crops a centered
 * region and repeats the dp, sp and pixel conversions of DisplayHelper, using display metrics read
 * once when the class loads.
 */
package com.obmebex.babyutil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;

import lib.rmad.app.RmadContext;

public class ImageHelper {
    
    /**
     * Settings the caller can tune for decodeResource and decodeStream; the defaults mean full
     * size and square corners.
     */
    public static class Options {
        public int inInitialScale = 1;  // Bitmap initial scaling. e.g. 2 for half size.
        public int inRoundedCornerRadius = 0;  // Return a bitmap with rounded corners.
    }
    
    public static final DisplayMetrics sDisplayMetrics;

    public static final Display sDisplay;

    static {
        sDisplayMetrics = RmadContext.getApplication().getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) RmadContext.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        sDisplay = windowManager.getDefaultDisplay();
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return decodeResource(res, resId, new Options());
    }
    
    public static Bitmap decodeResource(Resources res, int resId, Options options) {
        Bitmap bitmap = null;
        // The sample size starts at the caller's value and doubles on each OutOfMemoryError (1, 2,
        // 4, ...), so each retry decodes at half the width and height of the last.
        int i = options.inInitialScale;
        // On out of memory, retry with a doubled sample size
        while (true) {
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Marks the decoded pixels purgeable, so the system may reclaim their memory.
                bitmapOptions.inPurgeable = true;
                bitmapOptions.inSampleSize = i;
                bitmap = BitmapFactory.decodeResource(res, resId, bitmapOptions);
                if(bitmap != null && options.inRoundedCornerRadius > 0) {
                    // The radius is given for the full-size image, so it is divided by the sample
                    // size: radius 20 at sample 2 becomes 10 px.
                    bitmap = getRoundedCornerBitmap(bitmap, options.inRoundedCornerRadius / i);
                }
                // Reached both on success and when the decoder returns null, so a null result also
                // ends the loop.
                break;
            }
            catch (OutOfMemoryError e) {
                i *= 2;
            }

        }
        return bitmap;
    }
    
    public static Bitmap decodeStream(InputStream is) {
        return decodeStream(is, new Options());
    }
    
    public static Bitmap decodeStream(InputStream is, Options options) {
        Bitmap bitmap = null;
        int i = options.inInitialScale;
        // On out of memory, retry with a doubled sample size
        while (true) {
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPurgeable = true;
                bitmapOptions.inSampleSize = i;
                // Same retry scheme as decodeResource, but reading the given stream, which this
                // method does not close.
                bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
                if(bitmap != null && options.inRoundedCornerRadius > 0) {
                    bitmap = getRoundedCornerBitmap(bitmap, options.inRoundedCornerRadius / i);
                }
                break;
            }
            catch (OutOfMemoryError e) {
                i *= 2;
            }

        }
        return bitmap;
    }

    /**
     * Cuts a region no larger than the requested size from the bitmap's center. A requested
     * dimension larger than the bitmap is clamped to the bitmap's own size.
     */
    public static Bitmap cropCenter(Bitmap bitmap, int widthPixel, int heightPixel) {
        Bitmap centerBitmap = null;
        int i = 1;
        while (true) {
            try {
                int width;
                if(bitmap.getWidth() > widthPixel) {
                    width = widthPixel;
                } else {
                    width = bitmap.getWidth();
                }
                
                int height;
                if(bitmap.getHeight() > heightPixel) {
                    height = heightPixel;
                } else {
                    height = bitmap.getHeight();
                }
                
                if (i != 1) {
                    // On each OutOfMemoryError the region shrinks, not the image: with i = 2, a
                    // 400x300 request becomes a 200x150 crop, still centered.
                    width /= i;
                    height /= i;
                }
                // The offsets center the region: a 1000-wide bitmap with a width of 400 starts at
                // x 300.
                centerBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                        (bitmap.getHeight() - height) / 2, width, height);
                break;
            }
            catch (OutOfMemoryError e) {
                i *= 2;
            }
        }
        return centerBitmap;
    }
    
    private static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerPixels) {
        // Draws an opaque rounded rectangle, then paints the source with SRC_IN so only the pixels
        // inside that shape survive. The paint color matters only for its alpha.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerPixels;

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so the corners stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    public static float getScale() {
        return sDisplayMetrics.density;
    }
    public static int getPixel(int dp) {
        // Rounds positive values to the nearest pixel, with the same arithmetic as
        // DisplayHelper.getPxFromDp.
        return (int) (dp * getScale() + 0.5f);
    }
    
    public static int getPixelFromSp(int sp) {
        return (int) (sp * sDisplayMetrics.scaledDensity);
    }

    public static float getDp(int px) {
        return px / getScale();
    }

    public static int getDisplayWidthDp() {
        return (int) (getDisplayWidthPixel() / getScale());
    }

    public static int getDisplayHeightDp() {
        return (int) (getDisplayHeightPixel() / getScale());
    }

    public static int getDisplayWidthPixel() {
        return sDisplay.getWidth();
    }

    public static int getDisplayHeightPixel() {
        return sDisplay.getHeight();
    }

    public static boolean isTablet() {
        // Counts large and xlarge screen layouts as tablets.
        return (RmadContext.getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
