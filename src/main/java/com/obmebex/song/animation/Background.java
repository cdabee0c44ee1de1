/*
 * Draws one bitmap, read from an asset path by load, stretched to cover the whole canvas. load
 * must run before draw, because draw reads the image's size without checking for null.
 */
package com.obmebex.song.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obmebex.babyutil.AssetHelper;

public class Background implements DrawableObject {
    
    private String mPath;
    private Bitmap mImage;
    
    public Background(String path) {
       this.mPath = path;
    }

    @Override
    public void draw(Canvas canvas, long timePassed, int tick) {
        int bitmapWidth = mImage.getWidth();
        int bitmapHeight = mImage.getHeight();
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        
        // The whole bitmap maps onto the whole canvas, so the aspect ratio is not kept.
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Rect dest = new Rect(0, 0, screenWidth, screenHeight);
        
        canvas.drawBitmap(mImage, src, dest, null);

    }

    @Override
    public void load() {
        this.mImage = AssetHelper.getBitmap(mPath);
    }

    @Override
    public void unload() {
        // The null check lets unload run even when load never did.
        if (mImage != null) {
            mImage.recycle();
        }
    }
}
