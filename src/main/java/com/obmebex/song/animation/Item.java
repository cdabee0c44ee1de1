/*
 * Animates a sprite from numbered PNG frames. load reads the frames from the passage's folder, or
 * from the song's shared folder. draw shows one frame at a time and moves to the next after a
 * fixed interval, but only inside an optional time window. The frame is placed using
 * DisplayHelper's per-axis scales. load must run before draw; after unload, draw does nothing
 * until the next load.
 */
package com.obmebex.song.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obmebex.babyutil.AssetHelper;
import com.obmebex.babyutil.DisplayHelper;
import com.obmebex.song.passage.Passage;

public class Item implements DrawableObject {
    
    public int mCoordinateX;
    public int mCoordinateY;
    private String mName;
    private int mNumOfFrames;
    private int mFrameDuration;
    private Passage mPassage;
    private boolean mIsShared;
    
    /**
     * -1 means "no bound" for mStart and mEnd, and "not yet set" for mTickStart.
     */
    static final int NOT_DEFINED = -1;
    private long mStart = NOT_DEFINED;
    private long mEnd = NOT_DEFINED;
    /**
     * Holds the first tick seen since load, and is reset if a smaller tick arrives.
     */
    private int mTickStart = NOT_DEFINED;

    private Bitmap[] mFrames;
    private int mFrameIndex;
    /**
     * The timePassed value at the last frame switch; it is 0 after load.
     */
    private long mTimePrevFrame;
    
    /**
     * True by default: the sprite is sized by one aspect-ratio factor. False: width and height are
     * stretched by the horizontal and vertical scales.
     */
    private boolean mKeepAspectRatio;

    public Item(Passage passage, String name, int coordinateX, int coordinateY, int frames, int frameDuration, boolean isShared) {
        this.mCoordinateX = coordinateX;
        this.mCoordinateY = coordinateY;
        this.mName = name;
        this.mPassage = passage;
        this.mNumOfFrames = frames;
        this.mFrameDuration = frameDuration;
        this.mIsShared = isShared;
        this.mKeepAspectRatio = true;
    }
    
    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.mKeepAspectRatio = keepAspectRatio;
    }
    
    /**
     * Sets the visible window [start, end) in timePassed units; both bounds are set together.
     */
    public void addTimePeriod(int start, int end) {
        this.mStart = start;
        this.mEnd = end;
    }

    @Override
    public void load() {
        // Resets the animation state, so each load restarts from frame 0.
        this.mTickStart = NOT_DEFINED;
        this.mFrameIndex = 0;
        this.mTimePrevFrame = 0;

        this.mFrames = new Bitmap[mNumOfFrames];
        for (int i = 0; i < mNumOfFrames; i++) {

            String folder;
            if (!mIsShared) {
                // Example: song "bus", passage "p1", name "wheel" and 3 frames give
                // data/bus/p1/wheel/0.png to 2.png. A shared item reads
                // data/bus/shared/wheel/0.png and so on.
                folder = "data/" + mPassage.getSong().getName() + "/" + mPassage.getName();
            } else {
                folder = "data/" + mPassage.getSong().getName() + "/shared";
            }
            
            String path = folder + "/" + mName + "/" + i + ".png";
            Bitmap bitmap = AssetHelper.getBitmap(path);
            mFrames[i] = bitmap;
        }
    }
    
    @Override
    public void unload() {
        for (int i = 0; i < mNumOfFrames; i++) {
            // Needs an earlier load, because mFrames is read without a null check.
            mFrames[i].recycle();
        }
        // With mFrames null, draw skips this item.
        this.mFrames = null;
    }

    @Override
    public void draw(Canvas canvas, long timePassed, int tick) {
        if (mFrames != null) {
            // Example: with start 1000 and end 3000, the item is drawn for 1000 through 2999 but
            // not at 3000.
            if ((mStart == NOT_DEFINED || timePassed >= mStart) &&
                (mEnd == NOT_DEFINED || timePassed < mEnd)) {
                
                // initialize time for animation
                if (mTickStart == NOT_DEFINED || tick < mTickStart) {
                    mTickStart = tick;
                }

                // Example: with duration 200 and the last switch at 0, a draw at 201 moves the
                // index from 0 to 1 and records 201. With 3 frames, the modulo wraps index 2 back
                // to 0. Each draw advances at most one frame, however much time has passed.
                if (timePassed > mTimePrevFrame + mFrameDuration) {
                    mFrameIndex = (mFrameIndex + 1) % mFrames.length;
                    mTimePrevFrame = timePassed;
                }

                draw(canvas, mFrames[mFrameIndex], mCoordinateX, mCoordinateY);

            }
        }   
    }
    
    private void draw(Canvas canvas, Bitmap bitmap, int x, int y) {
        // Skips a frame whose bitmap has already been recycled.
        if (!bitmap.isRecycled()) {
            // Example: x 100, horizontal scale 2, bitmap 50 wide and aspect-ratio scale 1.5 give
            // left 200 and right 275.
            if (mKeepAspectRatio) {
                canvas.drawBitmap(bitmap, 
                          new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                          new Rect((int)(x * DisplayHelper.getHorizontalScale(canvas)),
                                   (int)(y * DisplayHelper.getVerticalScale(canvas)),
                                   (int)(x * DisplayHelper.getHorizontalScale(canvas) + bitmap.getWidth() * DisplayHelper.getAspectRatioScale(canvas)),
                                   (int)(y * DisplayHelper.getVerticalScale(canvas) + bitmap.getHeight() * DisplayHelper.getAspectRatioScale(canvas))
                             ),
                          null);
            } else {
                // With the same numbers, the width becomes 50 × 2, so right is 300.
                canvas.drawBitmap(bitmap, 
                          new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                          new Rect((int)(x * DisplayHelper.getHorizontalScale(canvas)),
                                   (int)(y * DisplayHelper.getVerticalScale(canvas)),
                                   (int)(x * DisplayHelper.getHorizontalScale(canvas) + bitmap.getWidth() * DisplayHelper.getHorizontalScale(canvas)),
                                   (int)(y * DisplayHelper.getVerticalScale(canvas) + bitmap.getHeight() * DisplayHelper.getVerticalScale(canvas))
                             ),
                          null);
            }
        }
    }
}
