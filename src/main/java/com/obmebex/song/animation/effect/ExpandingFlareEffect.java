/*
 * Draws three copies of a flare bitmap near a given point, each scaled up over SCALE_DURATION
 * ticks from a start tick set by init. The bitmap is decoded once, when the class is initialised,
 * and every instance shares it. After the scale phase no frames are drawn. Once the tick passes
 * start plus SCALE_DURATION plus FADE_DURATION, isDone turns true.
 */
package com.obmebex.song.animation.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.obmebex.babyutil.ImageHelper;
import com.obmebex.song.R;
import com.obmebex.song.animation.DrawableObject;

import lib.rmad.app.RmadContext;

public class ExpandingFlareEffect implements DrawableObject {

    static Bitmap sEffectImage = ImageHelper.decodeResource(RmadContext.getApplication()
            .getResources(), R.drawable.img_flare);

    Point[] positions;

    float MAX_RADIUS = 150;

    float BOUNDARY = 80;

    float SCALE_DURATION = 30;

    float FADE_DURATION = 15;

    int NUMBER = 3;

    float speed = 5;

    int mX, mY;

    double[] angles = new double[] {
                                    0, 45, 90, 135, 180, 225, 270, 315
    };

    int mStartTick = -1;

    boolean isDone = false;

    public ExpandingFlareEffect(int x, int y) {
        mX = x;
        mY = y;
    }

    public void init(int startTick) {
        mStartTick = startTick;

        // init rand position
        positions = new Point[NUMBER];
        for (int i = 0; i < NUMBER; i++) {
            // Positions fall in the 80-pixel square right of and below (mX, mY).
            Point point = new Point((int) (mX + Math.random() * BOUNDARY),
                    (int) (mY + Math.random() * BOUNDARY));
            positions[i] = point;
        }
    }

    public boolean isInit() {
        return mStartTick != -1;
    }

    public boolean isDone() {
        return isDone;
    }

    @Override
    public void draw(Canvas canvas, long timePassed, int tick) {
        if (tick > mStartTick + SCALE_DURATION + FADE_DURATION) {
            isDone = true;
        } else if (tick < mStartTick + SCALE_DURATION) {

            // expand flare
            int tickPassed = tick - mStartTick;
            // Treating the first tick as one keeps the first frame from having a zero-size
            // destination.
            if (tickPassed == 0) {
                tickPassed = 1;
            }
            // At tickPassed 15 the radius is 15/30*150 = 75.
            float radius = ((float) tickPassed) / SCALE_DURATION * MAX_RADIUS;

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            for (int i = 0; i < NUMBER; i++) {
                // The whole bitmap is stretched into a square whose side equals radius, centred on
                // the position. At radius 75 and x 100, that square spans 62 to 137 after the int
                // casts.
                canvas.drawBitmap(
                        sEffectImage,
                        new Rect(0, 0, sEffectImage.getWidth(), sEffectImage.getHeight()),
                        new Rect((int) (positions[i].x - radius / 2),
                                (int) (positions[i].y - radius / 2),
                                (int) (positions[i].x + radius / 2),
                                (int) (positions[i].y + radius / 2)), null);
            }
        }
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }
}
