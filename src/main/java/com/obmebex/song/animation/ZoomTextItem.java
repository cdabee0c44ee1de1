/*
 * Draws text centred on the canvas, growing linearly from an initial to a final scale over the set
 * duration, as white fill with a black outline. It is drawn either always, or only inside the
 * window set by addTimePeriod. Nothing is loaded; x and y do not affect placement.
 */
package com.obmebex.song.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obmebex.babyutil.DisplayHelper;
import com.obmebex.song.Setting;

public class ZoomTextItem implements DrawableObject {
    
    /**
     * -1 means no window has been set.
     */
    static final long NOT_DEFINED = -1;
    private long mStart = NOT_DEFINED;
    private long mEnd = NOT_DEFINED;

    private String mText;
    private int mTextSize;
    private float mInitialScale;
    private float mFinalScale;
    private long mDurationMillis;
    private long mStartTime;
    
    public ZoomTextItem(String text, int size, int x, int y, float initialScale, float finalScale, int durationMillis, long time) {
        this.mText = text;
        this.mTextSize = size;
        this.mInitialScale = initialScale;
        this.mFinalScale = finalScale;
        this.mDurationMillis = durationMillis;
        this.mStartTime = time;
    }
    
    /**
     * Sets both window bounds together, giving the half-open range [start, end).
     */
    public void addTimePeriod(long start, long end) {
        this.mStart = start;
        this.mEnd = end;
    }

    @Override
    public void draw(Canvas canvas, long timePassed, int tick) {
        // If no window is set, the text is drawn on every frame; otherwise only while timePassed
        // is in [mStart, mEnd).
        if ((mStart == NOT_DEFINED && mEnd == NOT_DEFINED)     ||
            (timePassed >= mStart && timePassed < mEnd)) {

            // Example: initial 0.2, final 1.0, duration 2000 and start 1000 give 0.6 at time 2000.
            // After time 3000 the scale stays at 1.0.
            float zoomScale = mInitialScale + (mFinalScale - mInitialScale) * (timePassed - mStartTime) / mDurationMillis;
            if (zoomScale > mFinalScale) {
                zoomScale = mFinalScale;
            }

            // Example: size 40, aspect-ratio scale 1.5 and zoom 0.6 give text size 36, and a
            // stroke of 2.7 truncated to 2.
            int textSize = (int)(mTextSize * DisplayHelper.getAspectRatioScale(canvas) * zoomScale);
            int strokeSize = (int) (3 * DisplayHelper.getAspectRatioScale(canvas) * zoomScale);
            
            Paint paint = new Paint();
            paint.setTypeface(Setting.TYPE_FACE_EN_COMIC);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);

            int xPos = (canvas.getWidth() / 2);
            // Moving the baseline by half of descent plus ascent (ascent is negative) centres the
            // glyphs vertically.
            int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

            canvas.drawText(mText, xPos, yPos, paint);
            
            // The outline is drawn after the fill, so it lies on top of it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeSize);
            paint.setColor(Color.BLACK);

            canvas.drawText(mText, xPos, yPos, paint);
        }
    }

    /**
     * There are no resources to load or release.
     */
    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }
}
