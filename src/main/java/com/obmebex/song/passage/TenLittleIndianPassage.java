/*
 * A passage that draws ten numbered figures at fixed spots, a zooming caption image for the
 * current count, and a lyric line. The constructor picks the figure frame count and a ten-entry
 * millisecond table from the passage name. It then fills mDrawables with the ten figure Items at
 * indices 0 to 9 and the Lyric at index 10, and draw depends on that order. On each frame draw
 * shows every figure whose time has passed and the caption for the time window it falls in. The
 * scale factors are worked out from the canvas on the first draw.
 */
package com.obmebex.song.passage;

import android.graphics.Canvas;
import android.graphics.Point;

import com.obmebex.song.animation.Item;
import com.obmebex.song.animation.Lyric;
import com.obmebex.song.animation.ZoomImageItem;
import com.obmebex.song.data.Song;

/**
 * 十个小印第安人的元素渲染代码
 */
public class TenLittleIndianPassage extends Passage {
	
	/**
	 * Design-space size; draw divides the canvas size by these, so a 960x1136 canvas gives scale
	 * 2.0 on both axes.
	 */
	static final int TARGET_WIDTH = 480;

	static final int TARGET_HEIGHT = 568;
	
	/**
	 * Number of figures, and also the mDrawables index of the lyric, because the figures are added
	 * first.
	 */
	private int NUM_ITEMS = 10;
	
	/**
	 * Null until the first draw fills all three from the canvas; mScaleSize takes the smaller axis
	 * factor so captions keep their proportions.
	 */
	private Float mScaleX = null;
	
	private Float mScaleY = null;
	
	private Float mScaleSize = null;
	
	/**
	 * Caption images, one per count, each built the first time its window is reached and reused
	 * afterwards.
	 */
	ZoomImageItem[] textItems = new ZoomImageItem[NUM_ITEMS];
	
	/**
	 * Design-space coordinates of the figures, indexed like the figure items.
	 */
	private Point[] mPositions;
	
	/**
	 * Millisecond offsets from passage start at which each figure appears. draw reads indices 0 to
	 * 9 and treats each consecutive pair as one caption window, so it needs ten ascending entries.
	 */
	private int[] mEvents;
	
	/**
	 * Construct corresponding animation elements of ten little Indians.
	 * 
	 * @param name 段落名称
	 */
	public TenLittleIndianPassage(Song song,String name) {
		super(song, name);
		// Frames in each figure's animation; names not matched below keep 6.
		int num_frames = 6;
		if (name.equals("puppy")){
			num_frames=16;
		}else if(name.equals("kitty")){
			num_frames=14;
		}else
		if (name.equals("pippy")){
			num_frames=10;
		}else if(name.equals("baby")){
			num_frames=10;
		}else if(name.equals("snowman")){
			num_frames=19;
		}else if(name.equals("policeman")){
			num_frames=11;
		}else if(name.equals("panda")){
			num_frames=16;
		}
		mPositions = new Point[]{
				new Point(251,362),
				new Point(333,342),
				new Point(222,270),
				new Point(298,238),
				new Point(169,195),
				new Point(244,161),
				new Point(110,127),
				new Point(187,97),
				new Point(59,71),
				new Point(137,50),
		};
		
		// In the first two tables entry 0 stays at the array default of 0, so the first figure and
		// caption show almost at once.
		if (name.equals("indian")) {
			mEvents = new int[NUM_ITEMS];
			mEvents[1] = 1500;
			mEvents[2] = 2800;
			mEvents[3] = 5800;
			mEvents[4] = 7200;
			mEvents[5] = 8600;
			mEvents[6] = 11400;
			mEvents[7] = 12700;
			mEvents[8] = 13900;
			mEvents[9] = 16600;
		} else if (name.equals("baby")){
			mEvents = new int[NUM_ITEMS];
			mEvents[1] = 1300;
			mEvents[2] = 2800;
			mEvents[3] = 5300;
			mEvents[4] = 6700;
			mEvents[5] = 8000;
			mEvents[6] = 10700;
			mEvents[7] = 11800;
			mEvents[8] = 13100;
			mEvents[9] = 15700;
		} else if (name.equals("kitty")){
			mEvents = new int[] { 300, 1800, 2900, 5600, 7100, 8550, 11100,12300,
					13800, 16300};
		} else if (name.equals("panda")){
			mEvents = new int[] { 450,  1550,  2950, 5450, 6850, 8150, 10550, 11850,13050,
					15550};
		} else if (name.equals("piggy")){
			mEvents = new int[] { 100,  1600,  2600, 5400, 6600, 7900, 10400, 11600,13000,
					15400};
		} else if (name.equals("puppy")){
			mEvents = new int[] { 250,  1550,  2850, 5350,  6550, 7850, 10250, 11750,
					12850, 15350};
		} else if (name.equals("snowman")){
			mEvents = new int[] { 100,  1600,  3000, 5600,  7000, 8300, 11000, 12200,
					13600, 16100};
		} else if (name.equals("policeman")){
			mEvents = new int[] {300, 1500, 2600,  5300, 6450,7800, 10150, 11450, 12600,  15400};
		}
		
		
		// Adding in index order makes mDrawables index i the figure at mPositions[i], which draw
		// relies on.
		for (int i = 0; i < NUM_ITEMS; ++i) {
			Item item = new Item(this, String.valueOf(i), mPositions[i].x, mPositions[i].y, num_frames, 150, false);
			mDrawables.add(item);
		}
		
		// Added after the figures, so it sits at index NUM_ITEMS.
		Lyric lyric = new Lyric(this, 22, 240, 470);
		mDrawables.add(lyric);
	}
	
	@Override
	public void draw(Canvas c, long timePassed, int tick) {
		// Figures are painted from 9 down to 0, so lower-numbered ones end up on top. The test is
		// strict, so a figure is not yet drawn at exactly its event time, while the caption test
		// below uses >=.
		if (timePassed > mEvents[9])
			mDrawables.get(9).draw(c, timePassed, tick);
		if (timePassed > mEvents[8])
			mDrawables.get(8).draw(c, timePassed, tick);
		if (timePassed > mEvents[7])
			mDrawables.get(7).draw(c, timePassed, tick);
		if (timePassed > mEvents[6])
			mDrawables.get(6).draw(c, timePassed, tick);
		if (timePassed > mEvents[5])
			mDrawables.get(5).draw(c, timePassed, tick);
		if (timePassed > mEvents[4])
			mDrawables.get(4).draw(c, timePassed, tick);
		if (timePassed > mEvents[3])
			mDrawables.get(3).draw(c, timePassed, tick);
		if (timePassed > mEvents[2])
			mDrawables.get(2).draw(c, timePassed, tick);
		if (timePassed > mEvents[1])
			mDrawables.get(1).draw(c, timePassed, tick);
		if (timePassed > mEvents[0])
			mDrawables.get(0).draw(c, timePassed, tick);
		
		// Worked out only once, so a later change in canvas size does not update the scale.
		if(mScaleX == null || mScaleY == null) {
			mScaleX = c.getWidth()/(float)TARGET_WIDTH;
			mScaleY = c.getHeight()/(float)TARGET_HEIGHT;
			if(mScaleX < mScaleY) {
				mScaleSize = mScaleX;
			} else {
				mScaleSize = mScaleY;
			}	
		}
		
		int showDuration = 500;
		
		//显示中文
		int startX = (int)(100.0f*mScaleX);
		int startY = (int)(357.0f*mScaleY);
		
		// Exactly one half-open window [mEvents[k], mEvents[k+1]) matches, and the last window has
		// no end. For "kitty" at 2000 ms, 1800 <= 2000 < 2900 picks caption 1. Before mEvents[0]
		// no caption is drawn.
		if(timePassed >= mEvents[0] && timePassed < mEvents[1]) {
			// Each caption gets the current timePassed as its start, so its zoom begins on the
			// first frame drawn in the window, not at the exact event time.
			if(textItems[0] == null) {
				textItems[0] = new ZoomImageItem("data/ten_little_indians/shared/0.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[0].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[1] && timePassed < mEvents[2]) {
			if(textItems[1] == null) {
				textItems[1] = new ZoomImageItem("data/ten_little_indians/shared/1.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[1].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[2] && timePassed < mEvents[3]) {
			if(textItems[2] == null) {
				textItems[2] = new ZoomImageItem("data/ten_little_indians/shared/2.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[2].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[3] && timePassed < mEvents[4]) {
			if(textItems[3] == null) {
				textItems[3] = new ZoomImageItem("data/ten_little_indians/shared/3.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[3].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[4] && timePassed < mEvents[5]) {
			if(textItems[4] == null) {
				textItems[4] = new ZoomImageItem("data/ten_little_indians/shared/4.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[4].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[5] && timePassed < mEvents[6]) {
			if(textItems[5] == null) {
				textItems[5] = new ZoomImageItem("data/ten_little_indians/shared/5.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[5].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[6] && timePassed < mEvents[7]) {
			if(textItems[6] == null) {
				textItems[6] = new ZoomImageItem("data/ten_little_indians/shared/6.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[6].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[7] && timePassed < mEvents[8]) {
			if(textItems[7] == null) {
				textItems[7] = new ZoomImageItem("data/ten_little_indians/shared/7.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[7].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[8] && timePassed < mEvents[9]) {
			if(textItems[8] == null) {
				textItems[8] = new ZoomImageItem("data/ten_little_indians/shared/8.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[8].draw(c, timePassed, tick);	
		} else if(timePassed >= mEvents[9]) {
			if(textItems[9] == null) {
				textItems[9] = new ZoomImageItem("data/ten_little_indians/shared/9.png", startX, startY, 0.5f, 1.0f, mScaleSize, showDuration, timePassed);
			}
			textItems[9].draw(c, timePassed, tick);	
		}
		
		
		// The lyric is the entry after the ten figures.
		mDrawables.get(NUM_ITEMS).draw(c, timePassed, tick);
	}

}
