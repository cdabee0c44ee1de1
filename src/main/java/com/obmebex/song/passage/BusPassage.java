/*
 * Builds one bus scene from the passage name by filling the inherited mDrawables list with a
 * background, items and a lyric. It draws the scene by passing the playback time to each drawable
 * in list order. Because draw walks the list from first to last, each object added later paints
 * over the earlier ones, so the add order is the layer order. An unmatched name adds only the
 * lyric.
 */
package com.obmebex.song.passage;

import android.graphics.Canvas;

import com.obmebex.song.animation.Background;
import com.obmebex.song.animation.DrawableObject;
import com.obmebex.song.animation.Item;
import com.obmebex.song.animation.Lyric;
import com.obmebex.song.animation.MovingBackground;
import com.obmebex.song.data.Song;

public class BusPassage extends Passage {
	
	public BusPassage(Song song, String name) {
		super(song, name);
		
		// A null name throws here; names are matched exactly and case-sensitively.
		if (name.equals("wheel")) {
			// Only the wheel scene uses a MovingBackground; every other branch loads a static
			// Background from data/bus/<name>/0/bg.png.
			MovingBackground background = new MovingBackground("data/bus/wheel/0/bg.jpg", 1);
			mDrawables.add(background);

			Item bus = new Item(this, "2", 33, 157, 1, Integer.MAX_VALUE, false);
			mDrawables.add(bus);
			// wheel position relative to the bus
			int wheelX = 33 + 53;
			int wheelY = 157 + 181;
			Item wheel = new Item(this, "1", wheelX, wheelY, 8, 75, false);
			mDrawables.add(wheel);

		} else if (name.equals("baby")) {
			Background background = new Background("data/bus/baby/0/bg.png");
			mDrawables.add(background);
			
			Item baby = new Item(this, "1", 143, 150, 2, 500, false);
			mDrawables.add(baby);
		} else if (name.equals("mommy")) {
			Background background = new Background("data/bus/mommy/0/bg.png");
			mDrawables.add(background);
			
			Item mommy = new Item(this, "1", 139, 150, 2, 500, false);
			mDrawables.add(mommy);
		} else if (name.equals("horn")) {
			Background background = new Background("data/bus/horn/0/bg.png");
			mDrawables.add(background);
			
			Item driver = new Item(this, "1", 37, 153, 2, 300, false);
			mDrawables.add(driver);
		} else if (name.equals("money")) {
			Background background = new Background("data/bus/money/0/bg.png");
			mDrawables.add(background);
			
			Item driver = new Item(this, "1", 193, 328, 5, 300, false);
			mDrawables.add(driver);
		} else if (name.equals("people")) {
			Background background = new Background("data/bus/people/0/bg.png");
			mDrawables.add(background);
			
			// Layer order here puts the back window first, then the chair and both people, then
			// the bus body and the front window over them.
			Item backWindow = new Item(this, "6", 55, 120, 1, Integer.MAX_VALUE, false);
			backWindow.setKeepAspectRatio(false);
			mDrawables.add(backWindow);
			
			Item chair = new Item(this, "3", 74, 210, 1, Integer.MAX_VALUE, false);
			mDrawables.add(chair);
			
			Item people1 = new Item(this, "4", 110, 186, 3, 400, false);
			mDrawables.add(people1);
			
			Item people2 = new Item(this, "5", 249, 183, 3, 400, false);
			mDrawables.add(people2);
			
			Item bus = new Item(this, "2", 35, 6, 1, Integer.MAX_VALUE, false);
			bus.setKeepAspectRatio(false);
			mDrawables.add(bus);
			
			Item frontWindow = new Item(this, "1", 55, 119, 1, Integer.MAX_VALUE, false);
			frontWindow.setKeepAspectRatio(false);
			mDrawables.add(frontWindow);
		} else if (name.equals("door")) {
			Background background = new Background("data/bus/door/0/bg.png");
			mDrawables.add(background);
			
			Item bus = new Item(this, "1", 0, 43, 1, Integer.MAX_VALUE, false);
			bus.setKeepAspectRatio(false);
			mDrawables.add(bus);
			
			Item door = new Item(this, "2", 123, 120, 2, 800, false);
			door.setKeepAspectRatio(false);
			mDrawables.add(door);
		} else if (name.equals("wiper")) {
			Background background = new Background("data/bus/wiper/0/bg.png");
			mDrawables.add(background);
			
			Item bus = new Item(this, "1", 40, 86, 1, Integer.MAX_VALUE, false);
			bus.setKeepAspectRatio(false);
			mDrawables.add(bus);
			
			Item wiper = new Item(this, "2", 106, 160, 3, 400, false);
			mDrawables.add(wiper);
		}
		
		// Added after every branch, so the lyric is always the top layer.
		Lyric lyric = new Lyric(this, 22, 240, 470);
		mDrawables.add(lyric);
	}
	
	@Override
	public void draw(Canvas canvas, long duration, int totalDuration) {
		// Every drawable receives the same duration and totalDuration, so all layers stay in step.
		for (DrawableObject drawable : mDrawables) {
			drawable.draw(canvas, duration, totalDuration);
		}
	}
}
