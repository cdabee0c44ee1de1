/*
 * Draws a short burst of three colored circles near a given point, driven by an animation tick.
 * init fixes the start tick and picks a random position, size and color for each circle. draw then
 * grows the circles for SCALE_DURATION ticks and fades them over FADE_DURATION ticks; after that
 * it only flags the effect as done. Callers must call init before draw, and can poll isInit and
 * isDone.
 */
package com.obmebex.song.animation.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.obmebex.song.animation.DrawableObject;

public class ExpandingCircleEffect implements DrawableObject {
    int[] alphas;

    Point[] positions;

    int[] sizes;

    int[] colors;

    /**
     * Upper bound for the gradient radius while expanding; each circle's final size is drawn at
     * random below it.
     */
    float MAX_RADIUS = 30;
    
    float BOUNDARY = 150;

    float SCALE_DURATION = 30;

    float FADE_DURATION = 15;

    int NUMBER = 3;

    float speed = 5;

    int mX, mY;

    double[] angles = new double[] {
            0, 45, 90, 135, 180, 225, 270, 315
    };

    /**
     * -1 marks the effect as not yet initialised, so init with a start tick of -1 would leave
     * isInit false.
     */
    int mStartTick = -1;

    boolean isDone = false;

    public ExpandingCircleEffect(int x, int y) {
        mX = x;
        mY = y;
    }

    public void init(int startTick) {
        mStartTick = startTick;

        // init rand position
        positions = new Point[NUMBER];
        for (int i = 0; i < NUMBER; i++) {
            // Random offsets are only added, so each circle lands in the BOUNDARY-wide square
            // right of and below (mX, mY), e.g. x in [mX, mX+150).
            Point point = new Point((int) (mX + Math.random() * BOUNDARY),
                    (int) (mY + Math.random() * BOUNDARY));
            positions[i] = point;
        }

        // init rand size
        sizes = new int[NUMBER];
        for (int i = 0; i < NUMBER; i++) {
            // Final radius per circle, 0 to 29 after truncation.
            sizes[i] = (int) (Math.random() * MAX_RADIUS);
        }

        // init rand alpha
        alphas = new int[NUMBER];
        for (int i = 0; i < NUMBER; i++) {
            alphas[i] = (int) (Math.random() * 10) + 10;
        }

        // init rand color
        colors = new int[NUMBER];
        for (int i = 0; i < NUMBER; i++) {
            // Alpha ranges over 200 to 254 and each color channel over 0 to 154.
            colors[i] = Color.argb(200 + (int) (Math.random() * 55), // alpha
                    (int) (Math.random() * 155), // red
                    (int) (Math.random() * 155), // green
                    (int) (Math.random() * 155)); // blue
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
        // With the default durations, expansion covers start+0 to start+29 and fading covers
        // start+30 to start+45. From start+46 on, nothing is drawn and isDone turns true.
        if (tick > mStartTick + SCALE_DURATION + FADE_DURATION) {
            isDone = true;
        } else if (tick < mStartTick + SCALE_DURATION) {

            // expand circle
            int tickPassed = tick - mStartTick;
            // RadialGradient rejects a radius of zero, so the first tick counts as one; tick 0
            // gives a radius of 1/30*30 = 1.
            if (tickPassed == 0) {
                tickPassed = 1;
            }
            float radius = ((float) tickPassed) / SCALE_DURATION * MAX_RADIUS;

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            for (int i = 0; i < NUMBER; i++) {
                // Each circle grows linearly toward its own size; at tickPassed 15 a circle of
                // size 20 is drawn with radius 10.
                float currentSize = ((float) tickPassed) / SCALE_DURATION * sizes[i];

                paint.setColor(colors[i]);

                paint.setShader(new RadialGradient(positions[i].x, positions[i].y, radius,
                        0xFFFFFFFF, colors[i], Shader.TileMode.MIRROR));

                canvas.drawCircle(positions[i].x, positions[i].y, currentSize, paint);
            }
        } else {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // fade out
            for (int i = 0; i < NUMBER; i++) {
                int alpha = Color.alpha(colors[i]);
                int r = Color.red(colors[i]);
                int g = Color.green(colors[i]);
                int b = Color.blue(colors[i]);
                // Alpha drops linearly across the fade window; alpha 230 at 10 ticks into the fade
                // gives 230*5/15 = 76, and reaches 0 on the last fade tick.
                int newAlpha = (int) (alpha * (FADE_DURATION - (tick - mStartTick - SCALE_DURATION)) / FADE_DURATION);
                paint.setARGB(newAlpha, r, g, b);
                // Fading circles use their full size from sizes and a fresh Paint with no gradient
                // shader.
                canvas.drawCircle(positions[i].x, positions[i].y, sizes[i], paint);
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
