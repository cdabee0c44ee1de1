/*
 * Draws a bitmap that zooms about a pivot point. The scale grows linearly from the initial to the
 * final value over the set duration, multiplied by a device factor and capped at the final size.
 * The bitmap is read in the constructor; there is no load or unload step.
 */
package com.obmebex.song.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obmebex.babyutil.AssetHelper;

public class ZoomImageItem {

    private String mPath;
    private int mXPivot;
    private int mYPivot;
    private float mInitialScale;
    private float mFinalScale;
    private float mDeviceScale;
    private long mDurationMillis;
    private long mStartTime;
    Bitmap bitmap;
    
    public ZoomImageItem(String path, int xPivot, int yPivot, float initialScale, float finalScale, float deviceScale, int durationMillis, long time) {
        this.mPath = path;
        this.mXPivot = xPivot;
        this.mYPivot = yPivot;
        this.mInitialScale = initialScale;
        this.mFinalScale = finalScale;
        this.mDeviceScale = deviceScale;
        this.mDurationMillis = durationMillis;
        this.mStartTime = time;
        this.bitmap = AssetHelper.getBitmap(mPath);
    }
    
    public void draw(Canvas canvas, long timePassed, int tick) {
        // Example: initial 0.5, final 1.0, start 0 and duration 1000 give 0.75 at time 500. This
        // is then multiplied by the device scale, and any value past the final size is capped.
        float zoomScale = mInitialScale + (mFinalScale - mInitialScale) * (timePassed - mStartTime) / mDurationMillis;
        float scale = zoomScale * mDeviceScale;
        // The zoom stops at the final scale, sized for the device.
        if (scale > mFinalScale * mDeviceScale) {
            scale = mFinalScale * mDeviceScale;
        }
        // save and restore keep the scale from reaching later drawing.
        canvas.save();
        canvas.scale(scale, scale, mXPivot, mYPivot);
        // The bitmap is fitted into a 200×200 square centred on the pivot. Scaling about that same
        // pivot keeps it centred as it grows.
        canvas.drawBitmap(bitmap, 
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(mXPivot - 100, mYPivot - 100, mXPivot + 100, mYPivot + 100),
                         null);
        canvas.restore();
    }
}
