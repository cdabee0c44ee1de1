/*
 * Builds a shape scene from the passage name: a shape animation item whose frame count depends on
 * the name, a line item, and a lyric, drawn in that order.
 */
package com.obmebex.song.passage;

import android.graphics.Canvas;

import com.obmebex.song.animation.DrawableObject;
import com.obmebex.song.animation.Item;
import com.obmebex.song.animation.Lyric;
import com.obmebex.song.data.Song;

public class ShapePassage extends Passage {

	static final int TARGET_WIDTH = 480;
	static final int TARGET_HEIGHT = 568;

	float scale;

	public ShapePassage(Song song, String name) {
		super(song, name);

		// number of frames of the foreground animation for each shape
		int num;
		if (name.equals("square")) {
			num = 42;
		} else if (name.equals("circle")) {
			num = 63;
		} else if (name.equals("diamond")) {
			num = 48;
		} else if (name.equals("heart")) {
			num = 57;
		} else if (name.equals("oval")) {
			num = 60;
		} else if (name.equals("rectangle")) {
			num = 62;
		} else if (name.equals("triangle")) {
			num = 48;
		} else {
			// Any unlisted name uses 65 frames.
			num = 65;
		}
		Item item = new Item(this, "0", 183, 305, num, 100, false);
		// The two items split the timeline at 5050: the line item gets 0 to 5050 and this item
		// gets 5050 onward.
		item.addTimePeriod(5050, Integer.MAX_VALUE);
		mDrawables.add(item);
		Item item_line = new Item(this, "0", 57, 265, 2, 300, true);
		item_line.addTimePeriod(0, 5050);
		mDrawables.add(item_line);

		Lyric lyric = new Lyric(this, 22, 240, 470);
		mDrawables.add(lyric);
	}

	@Override
	public void draw(Canvas canvas, long duration,
			int totalDuration) {
		// List order is draw order, so the lyric paints last, over both items.
		for (DrawableObject drawable : mDrawables) {
			drawable.draw(canvas, duration, totalDuration);
		}
	}

}
