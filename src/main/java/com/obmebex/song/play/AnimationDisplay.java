/*
 * A SurfaceView that paints the current song's background, the playing passage, an optional word,
 * a frame border and touch flare effects, in that layer order. An inner thread redraws at most
 * about every 16 ms. It starts in surfaceCreated and is stopped and joined in surfaceDestroyed,
 * which also recycles the border. startPassage records the wall-clock start, and onDraw passes the
 * milliseconds since then to the passage. Two frame counters advance per frame: the absolute one
 * always, and the relative one only while a passage is set, reset by startPassage.
 */
package com.obmebex.song.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obmebex.babyutil.DisplayHelper;
import com.obmebex.babyutil.ImageHelper;
import com.obmebex.song.R;
import com.obmebex.song.animation.ZoomTextItem;
import com.obmebex.song.animation.effect.ExpandingFlareEffect;
import com.obmebex.song.data.Song;
import com.obmebex.song.data.SongManager;
import com.obmebex.song.passage.Passage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动画元素呈现区域
 */
@SuppressLint("WrongCall")
public class AnimationDisplay extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Target size handed to DisplayHelper in the constructor.
	 */
	static final int TARGET_WIDTH = 480;

	static final int TARGET_HEIGHT = 565;
	
	/**
	 * 每帧最短间隔（毫秒）
	 */
	private int FRAME_SPEED = 1000 / 60;
	
	private long timeNow;
	
	private long timeDelta;
	
	/**
	 * Starts at 0, so the first frame's delta is huge and it skips the sleep.
	 */
	private long timePrevFrame = 0;
	
	private int mViewWidth;
	
	private int mViewHeight;
	
	/**
	 * Set in onSizeChanged; both bitmaps are stretched into it and the thread locks this area of
	 * the surface.
	 */
	private Rect mViewRect;
	
	private Bitmap mFrameBorder;
	
	private Rect mFrameBorderRect;
	
	private Bitmap mSongBackground;
	
	private Rect mSongBackgroundRect;

	private GameThread mGameThread;
	
	/**
	 * Used to record the current absolute elapsed ticks since
	 * the entire animation begins so that the animation effect
	 * did not cease to function while the item animation begins again
	 * due to the item is drawn again from the absolute start.
	 */
	private int mAbsoluteTick;
	
	/**
	 * Used for animation playing only.
	 */
	private int mRelativeTick;
	
	private Passage mCurrentPlayingPassage;
	
	/**
	 * Wall-clock milliseconds when startPassage ran; onDraw subtracts it to get passage time.
	 */
	private long mTimeStart;
	
	private ZoomTextItem mTextItem;
	
	/**
	 * 展示单词
	 */
	private boolean mShowText = false;
	
	/**
	 * Users dragging flare effects
	 */
	private List<ExpandingFlareEffect> mEffects = new ArrayList<ExpandingFlareEffect>();
	
	public AnimationDisplay(Context context) {
		this(context, null);
	}
	
	public AnimationDisplay(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		DisplayHelper.setTargetSize(TARGET_WIDTH, TARGET_HEIGHT);

		mFrameBorder = ImageHelper.decodeResource(getResources(), R.drawable.bg_animation);
		
		// The background is read from the current song once, here, so a current song must be set
		// before this view is built.
		Song song = SongManager.getInstance().getCurrentSong();
		
		mSongBackground = song.getBackground();

		// Source rects cover each whole bitmap, so drawBitmap scales the full image into the view.
		mFrameBorderRect = new Rect(0, 0, mFrameBorder.getWidth(), mFrameBorder.getHeight());
		mSongBackgroundRect = new Rect(0, 0, mSongBackground.getWidth(), mSongBackground.getHeight());
		
		getHolder().addCallback(this);
		setFocusable(true);
	}
	
	/**
	 * Uses wall-clock time for both the zoom start and the 1500 ms period, and onDraw draws it
	 * with wall-clock time too, unlike passages. Nothing in this class clears mShowText.
	 */
	public synchronized void showText(String capitalWord) {
		mShowText = true;
		long current = System.currentTimeMillis();
		mTextItem = new ZoomTextItem(capitalWord, 50, 0, 0, 0.5f, 1.0f, 1000, current);
		
		mTextItem.addTimePeriod(current, current+1500);
	}

	/**
	 * Call this method to start a passage.
	 * 
	 * @param passage
	 */
	public void startPassage(Passage passage) {
		// The start is stamped before load, so load time counts toward the passage's elapsed
		// milliseconds.
		mTimeStart = System.currentTimeMillis();
		passage.load();
		mCurrentPlayingPassage = passage;
		mRelativeTick = 0;
	}

	/**
	 * Use this method to force the currest passage to finish.
	 * This should be right after when the sound corresponding
	 * to the current passage has finished.
	 */
	public synchronized void stopPassage() {
		if (mCurrentPlayingPassage != null) {
			// The field is cleared before unload, so a later onDraw no longer reaches the unloaded
			// passage. A second call does nothing.
			Passage passage = mCurrentPlayingPassage;
			mCurrentPlayingPassage = null;
			passage.unload();
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mViewWidth = w;
		mViewHeight = h;
		mViewRect = new Rect(0, 0, mViewWidth, mViewHeight);
	}
	
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			//首次触摸屏幕，则新增ExpandingFlareEffect效果
			case MotionEvent.ACTION_DOWN: {
				// Finished effects are pruned only when a press starts; moves keep adding one
				// effect per event until the next press.
				Iterator<ExpandingFlareEffect> it = mEffects.listIterator();
				while (it.hasNext()) {
					ExpandingFlareEffect item = it.next();
					if (item.isDone()) {
						it.remove();
					}
				}
				ExpandingFlareEffect effect = new ExpandingFlareEffect((int) event.getX(), (int) event.getY());
				mEffects.add(effect);

				break;
			}
			case MotionEvent.ACTION_MOVE: {
				ExpandingFlareEffect effect = new ExpandingFlareEffect((int) event.getX(), (int) event.getY());
				mEffects.add(effect);

				break;
			}
			}
		// Returning true keeps the move events of the same gesture coming.
		return true;
	}
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas != null) {
			canvas.drawBitmap(mSongBackground, mSongBackgroundRect, mViewRect, null);
			
			// Taken under the lock so the passage and the effects see the same elapsed time in one
			// frame.
			long msec = System.currentTimeMillis() - mTimeStart;
			if (mCurrentPlayingPassage != null) {
				mCurrentPlayingPassage.draw(canvas, msec, mRelativeTick);
			}
			if(mShowText) {
				mTextItem.draw(canvas, System.currentTimeMillis(), mRelativeTick);
			}
			
			canvas.drawBitmap(mFrameBorder, mFrameBorderRect, mViewRect, null);
			
			for (int i = 0; i < mEffects.size(); ++i) {
				ExpandingFlareEffect effect = mEffects.get(i);
				
				// Effects are started with the absolute tick, so their animation does not depend
				// on passage restarts.
				if (!effect.isInit()) {
					effect.init(mAbsoluteTick);
				}
				
				effect.draw(canvas, msec, mAbsoluteTick);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The border was recycled when an earlier surface went away.
		if (mFrameBorder.isRecycled()) {
			mFrameBorder = ImageHelper.decodeResource(getResources(), R.drawable.bg_animation);
		}
		mGameThread = new GameThread(getHolder(), this);
		mGameThread.setRunning(true);
		mGameThread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The join is retried until it succeeds and interruptions are ignored, so the thread has
		// ended before the border is recycled.
		boolean retry = true;
		mGameThread.setRunning(false);
		while (retry) {
			try {
				mGameThread.join();
				retry = false;
			} catch (InterruptedException ex) {
				// we will try it again and again...
			}
		}
		
		if (mFrameBorder != null) {
			mFrameBorder.recycle();
		}
	}
	
	class GameThread extends Thread {
		
		private AnimationDisplay gameView;
		
		/**
		 * Volatile so that setRunning(false) from the UI thread is seen by the loop.
		 */
		private volatile boolean run = false;
		
		private SurfaceHolder surfaceHolder;

		public GameThread(SurfaceHolder surfaceHolder, AnimationDisplay gameView) {
			this.surfaceHolder = surfaceHolder;
			this.gameView = gameView;
		}

		public void setRunning(boolean run) {
			this.run = run;
		}

		public SurfaceHolder getSurfaceHolder() {
			return this.surfaceHolder;
		}

		@Override
		public void run() {
			Canvas c = null;

			while (run) {// 死循环控制变量
				c = null;
				
				// frame limiting

				timeNow = System.currentTimeMillis();

				timeDelta = timeNow - timePrevFrame;

				// Sleeps only the rest of the frame; a 10 ms delta gives a 6 ms sleep.
				if (timeDelta < FRAME_SPEED) {
					try {
						Thread.sleep(FRAME_SPEED - timeDelta);
					
					} catch (InterruptedException e) {
					}
				}

				timePrevFrame = System.currentTimeMillis();

				try {
					// lockCanvas can return null when the surface is not available. onDraw checks
					// for null and the finally block posts only a real canvas.
					c = surfaceHolder.lockCanvas(new Rect(0, 0, mViewWidth, mViewHeight));
					
					gameView.onDraw(c);

					// Ticks advance even when no canvas was obtained.
					++mAbsoluteTick;
					if (mCurrentPlayingPassage != null) {
						++mRelativeTick;
					}
					
				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}
}
