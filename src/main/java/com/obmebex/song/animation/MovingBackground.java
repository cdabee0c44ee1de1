/*
 * Scrolls a wide bitmap to the right behind the scene. Its height is scaled to fill the screen,
 * and a matching-width slice is stretched over the canvas. Each draw moves the slice mSpeed source
 * pixels to the right and holds it at the image's right edge. load must run before draw.
 */
package com.obmebex.song.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obmebex.babyutil.AssetHelper;

public class MovingBackground implements DrawableObject {
    
    private String mPath;
    private int mSpeed;
    private int mScrollPosition;
    private Bitmap mImage;
    
    public MovingBackground(String path, int speed) {
       this.mPath = path;
       this.mSpeed = speed;
    }

    @Override
    public void draw(Canvas canvas, long timePassed, int tick) {
        int bitmapWidth = mImage.getWidth();
        int bitmapHeight = mImage.getHeight();
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        
        // Example: for a 2000×500 bitmap on a 1000×800 screen, ratio is 0.625 and scrolledWidth is
        // 625 source pixels.
        double ratio = bitmapHeight / (double)screenHeight;
        int scrolledWidth = (int)(screenWidth * ratio);
        
        Rect src = new Rect(mScrollPosition, 0, mScrollPosition + scrolledWidth, bitmapHeight);
        Rect dest = new Rect(0, 0, screenWidth, screenHeight);

        canvas.drawBitmap(mImage, src, dest, null);
        
        // stop scrolling once the right edge of the image is reached
        mScrollPosition += mSpeed;
        // Continuing the example, a position of 1400 gives 1400 + 625 > 2000, so it is held at
        // 1375. Scrolling moves per draw call, not per unit of time.
        if (mScrollPosition + scrolledWidth > bitmapWidth) {
            mScrollPosition = bitmapWidth - scrolledWidth;
        }
    }

    @Override
    public void load() {
        this.mImage = AssetHelper.getBitmap(mPath);
    }

    @Override
    public void unload() {
        if (mImage != null) {
            mImage.recycle();
        }
    }

}
