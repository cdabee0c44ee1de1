/*
 * Lifecycle shared by scene objects: load resources, draw once per frame, then unload.
 */
package com.obmebex.song.animation;

import android.graphics.Canvas;

public interface DrawableObject {
    public void draw(Canvas canvas, long timePassed, int tick);
    public void load();
    public void unload();
}
