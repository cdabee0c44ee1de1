/*
 * A panel of eight buttons, one for each of the current song's first eight passages, laid out as a
 * two-by-four grid. Until a button is pressed, all buttons blink together through a self-reposting
 * runnable. A press stops the background music and any running passage, shows the passage name in
 * the sibling AnimationDisplay and plays the name sound, then the passage sound while its
 * animation runs. When that ends, the buttons reset, the blinking resumes and the music loops
 * again. The sibling is found through the parent LinearLayout by the id panel_animation, so the
 * layout must provide both.
 */
package com.obmebex.song.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmebex.babyutil.Sound;
import com.obmebex.babyutil.SoundOptions;
import com.obmebex.song.R;
import com.obmebex.song.SystemSound;
import com.obmebex.song.data.SongManager;
import com.obmebex.song.passage.Passage;

/**
 * 游戏控制显示区域
 */
public class ControlDisplay extends FrameLayout {

	/**
	 * 按钮高亮动画时长
	 */
	static final int SHINE_DURATION = 380;

	/**
	 * 边界补偿值：调整按钮大小
	 */
	static final int SHINE_COMPENSATION = 10;

	/**
	 * Inset taken from every side before the button size is chosen.
	 */
	static final int BOUNDARY_MARGIN = 10;

	/**
	 * 按钮区域
	 */
	private FrameLayout mPanelButtons;

	/**
	 * 按钮集合
	 */
	private ImageView[] mButtons = new ImageView[8];

	/**
	 * 整个layout区域的宽度
	 */
	private int mLayoutWidth;

	/**
	 * 整个layout区域的高度
	 */
	private int mLayoutHeight;

	/**
	 * 单个按钮的宽度
	 */
	private int mButtonSize;

	/**
	 * 存放按钮的区域距离layout上边界距离
	 */
	private int mMarginTop;

	/**
	 * 存放按钮的区域距离layout左边界距离
	 */
	private int mMarginLeft;

	/**
	 * 是否执行按钮部分的闪烁动画
	 */
	private boolean mIsFlashOn;

	/**
	 * 是否闪烁动画点亮
	 */
	private boolean mIsLightOn;
	
	/**
	 * 正在闪烁按钮的索引
	 */
	private int mFlashIndex;

	/**
	 * 闪烁动画任务
	 */
	Runnable flashTask = new Runnable() {
		// flashLoop reposts this runnable, so the blinking goes on until stopFlash removes it.
		public void run() {

			flashLoop();
		}
	};

	@SuppressLint("DefaultLocale")
	public ControlDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_control_display, this, true);

		mPanelButtons = (FrameLayout) findViewById(R.id.panel_buttons);

		//按钮生成
		for (int i = 0; i < 8; ++i) {

			// Uses passages 0 to 7, so the song needs at least eight.
			final Passage passage = SongManager.getInstance().getCurrentSong().getPassages().get(i);

			final ImageView button = new ImageView(context);
			// The passage kept as the view tag is read back by turnOn, turnOff and the click
			// handler.
			button.setTag(passage);
			button.setImageBitmap(passage.getIcon());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Music, the running passage and the blinking are all stopped first, so only
					// the pressed passage plays.
					SystemSound.music_play.stop();

					finishPassage();
					stopFlash();
					Passage passage = (Passage) button.getTag();
					// The pressed image stays until finishPassage turns every button off.
					turnOn(button);//icon-->iconPressed
					// Without a name sound the button just stays pressed and nothing plays.
					if (passage.getNameSound() != null) {
						AnimationDisplay animationDisplay = (AnimationDisplay) ((LinearLayout) ControlDisplay.this.getParent()).findViewById(R.id.panel_animation);
						animationDisplay.showText(passage.getName().toUpperCase());
						
						passage.getNameSound().play(6, null);
						passage.getNameSound().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								Sound sound = passage.getSound();
								
								sound.play(6, null);
								sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// 曲子放完后，按钮恢复原样且背景音乐恢复播放
										
										finishPassage();

										startFlash();

										SoundOptions options = new SoundOptions();
										options.looping = true;

										SystemSound.music_play.play(1, options);
										
										return;
									}
								});
								
								// The animation starts only when the name sound ends, so its
								// elapsed time lines up with the passage sound.
								AnimationDisplay animationDisplay = (AnimationDisplay) ((LinearLayout) ControlDisplay.this.getParent()).findViewById(R.id.panel_animation);
								animationDisplay.startPassage(passage);
							}
							
						});
					}
				}
			});

			mPanelButtons.addView(button);
			mButtons[i] = button;
		}

		startFlash();
	}

	public ControlDisplay(Context context) {
		this(context, null);
	}

	/**
	 * 动画结束
	 */
	private void finishPassage() {
		for (int i = 0; i < 8; ++i) {
			turnOff(mButtons[i]);//iconPressed-->icon
		}
		
		AnimationDisplay animationDisplay = (AnimationDisplay) ((LinearLayout) ControlDisplay.this.getParent()).findViewById(R.id.panel_animation);
		animationDisplay.stopPassage();
	}
	
	private void startFlash() {
		mIsFlashOn = true;
		// The first toggle comes after one SHINE_DURATION.
		postDelayed(flashTask, SHINE_DURATION);
	}

	private void stopFlash() {
		mIsFlashOn = false;
		removeCallbacks(flashTask);
	}
	
	/**
	 * Toggles every button each 380 ms, a full on-off cycle of 760 ms.
	 */
	private void flashLoop() {
		if (mIsLightOn) {
			for (int i = 0; i < 8; ++i) {
				turnOff(mButtons[i]);//iconPressed-->icon
			}
			
			mIsLightOn = false;
		} else {
			for (int i = 0; i < 8; ++i) {
				turnOn(mButtons[i]);//icon-->iconPressed
			}
			
			mIsLightOn = true;
		}

		postDelayed(flashTask, SHINE_DURATION);
	}

	private void turnOn(ImageView v) {
		Passage passage = (Passage) v.getTag();
		
		v.setImageBitmap(passage.getIconPressed());
	}

	private void turnOff(ImageView v) {
		Passage passage = (Passage) v.getTag();
		
		v.setImageBitmap(passage.getIcon());
	}
	
	/**
	 * 调整按钮显示大小及位置
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// For a 500x220 layout: width 480, height 200; 480/4 = 120 exceeds 200/2 = 100, so the
		// size is 100. mMarginLeft = (480-400)/2+10 = 50 and mMarginTop = 10.
		mLayoutWidth = right - left - BOUNDARY_MARGIN * 2;
		mLayoutHeight = bottom - top - BOUNDARY_MARGIN * 2;

		if (mLayoutWidth / 4 > mLayoutHeight / 2) {
			mButtonSize = mLayoutHeight / 2;
		} else {
			mButtonSize = mLayoutWidth / 4;
		}
		
		mMarginLeft = (mLayoutWidth - (mButtonSize * 4)) / 2 + BOUNDARY_MARGIN;
		mMarginTop = (mLayoutHeight - (mButtonSize * 2)) / 2 + BOUNDARY_MARGIN;
		
		for (int i = 0; i < 8; ++i) {
			layoutButton(i);
		}
	}

	private void layoutButton(int i) {
		int r;
		int c;
		
		// Indices 0 to 3 fill the top row and 4 to 7 the bottom row.
		if (i < 4) {
			r = 0;
			c = i;
		} else {
			r = 1;
			c = i - 4;
		}

		int x = mMarginLeft + (mButtonSize * c);
		int y = mMarginTop + (mButtonSize * r);
		
		// Bounds grow 10 px to the left and top and 20 px to the right and bottom, so a size of
		// 100 gives a 130 px view and neighbouring buttons overlap.
		mButtons[i].layout(x - SHINE_COMPENSATION, y - SHINE_COMPENSATION, x + mButtonSize + SHINE_COMPENSATION * 2, y
				+ mButtonSize + SHINE_COMPENSATION * 2);
	}
}
