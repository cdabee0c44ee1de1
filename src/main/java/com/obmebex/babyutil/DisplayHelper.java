/*
 * Converts between dp, sp and pixels for the default display, and scales a canvas against a design
 * size. The static block reads the display once when the class loads, so RmadContext must already
 * hold the application, and setTargetSize must run before any scale method.
 */
package com.obmebex.babyutil;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import lib.rmad.app.RmadContext;

public class DisplayHelper {

    public static final DisplayMetrics sDisplayMetrics;

    public static final Display sDisplay;
    
    /**
     * Design size set by setTargetSize; both fields stay zero until it is called.
     */
    public static int sTargetWidth;
    
    public static int sTargetHeight;
    
    static {
        sDisplayMetrics = RmadContext.getApplication().getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) RmadContext.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        sDisplay = windowManager.getDefaultDisplay();
    }

    public static int getPxFromDp(int dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * getDensity() + 0.5f);
    }
    
    public static int getPxFromSp(int sp) {
        // Truncates instead of rounding, unlike getPxFromDp.
        return (int) (sp * sDisplayMetrics.scaledDensity);
    }

    public static float getDpFromPx(int px) {
        return px / getDensity();
    }
    
    public static float getDensity() {
        return sDisplayMetrics.density;
    }

    public static int getWidthDp() {
        return (int) (getWidthPx() / getDensity());
    }

    public static int getHeightDp() {
        return (int) (getHeightPx() / getDensity());
    }

    public static int getWidthPx() {
        return sDisplay.getWidth();
    }

    public static int getHeightPx() {
        return sDisplay.getHeight();
    }

    public static boolean isTablet() {
        // Masks out the size bits of screenLayout, so both large and xlarge layouts count as
        // tablets.
        return (RmadContext.getApplication().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    /**
     * set target design width and height
     * @param width
     * @param height
     */
    public static void setTargetSize(int width, int height){
        sTargetWidth=width;
        sTargetHeight=height;
    }
    
    /**
     * get horizontal scale of canvas
     * @param canvas
     * @return
     */
    public static float getHorizontalScale(Canvas canvas){
        // This is float division, so a target width of zero yields infinity instead of an
        // exception.
        return (float)canvas.getWidth() / sTargetWidth;
    }
    
    /**
     * get vertical scale of canvas
     * @param canvas
     * @return
     */
    public static float getVerticalScale(Canvas canvas){
        return (float)canvas.getHeight() / sTargetHeight;
    }
    
    /**
     * get smaller scale, horizontal or vertical, scale
     * @param canvas
     * @return
     */
    public static float getAspectRatioScale(Canvas canvas){
        // Takes the smaller factor so the content fits both ways: a 1280x720 canvas against an
        // 800x480 target gives 1.6 and 1.5, so it returns 1.5.
        return getHorizontalScale(canvas)< getVerticalScale(canvas)?getHorizontalScale(canvas):getVerticalScale(canvas);
    }
}
