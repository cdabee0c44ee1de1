/*
 * Shows the home screen: a start image that opens SelectionActivity, three score images that
 * rotate and then shake when tapped, and two bunny images that jump, with each tap playing a
 * SystemSound. onCreate wires the listeners, then calls calculateScale and layoutButtons to place
 * every image by scaling fixed coordinates to the display. That order matters because
 * layoutButtons reads the scale fields. Looping home music starts in onResume and stops in
 * onPause, so it plays only while the activity is in the foreground.
 */
package com.obmebex.song.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.obmebex.babyutil.ImageHelper;
import com.obmebex.babyutil.SoundOptions;
import com.obmebex.song.BaseActivity;
import com.obmebex.song.R;
import com.obmebex.song.SystemSound;
import com.obmebex.song.selection.SelectionActivity;

public class HomeActivity extends BaseActivity {

	/**
	 * Reference width that layoutButtons' coordinates are scaled from; ORG_DISPLAY_HEIGHT plays
	 * the same role vertically.
	 */
	private final int ORG_DISPLAY_WIDTH = 480;
	private final int ORG_DISPLAY_HEIGHT = 800;

	/**
	 * Per-axis factors filled by calculateScale; mImageScale is the smaller of the two.
	 */
	private float mHorizontalScale;
	private float mVerticalScale;
	private float mImageScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		// Makes the hardware volume keys adjust the music stream while this activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ImageView btnStart = (ImageView) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemSound.play(SystemSound.clickId);

				Intent intent = new Intent(HomeActivity.this,
						SelectionActivity.class);
				startActivity(intent);
			}
		});

		// One listener is shared by all three score images and acts on whichever view v was
		// tapped.
		OnClickListener scoreListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				SystemSound.play(SystemSound.harp);

				// Starting this on v replaces the shake begun by layoutButtons, which is why
				// onAnimationEnd below restarts a shake once the rotation finishes.
				Animation rotateAnimation = AnimationUtils.loadAnimation(HomeActivity.this,R.anim.rotate);
				rotateAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Animation shakeAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.shake);
						v.startAnimation(shakeAnimation);
					}
				});
				v.startAnimation(rotateAnimation);
			}
		};

		ImageView imgScore1 = (ImageView) findViewById(R.id.img_score_1);
		imgScore1.setOnClickListener(scoreListener);

		ImageView imgScore2 = (ImageView) findViewById(R.id.img_score_2);
		imgScore2.setOnClickListener(scoreListener);

		ImageView imgScore3 = (ImageView) findViewById(R.id.img_score_3);
		imgScore3.setOnClickListener(scoreListener);

		// Shared by both bunnies; its animation listener does nothing, so no follow-up animation
		// runs after the jump, unlike the score images.
		OnClickListener bunnyListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				SystemSound.play(SystemSound.jump);
				Animation jumpAnimation = AnimationUtils.loadAnimation(HomeActivity.this,R.anim.jump);
				jumpAnimation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				v.startAnimation(jumpAnimation);
			}
		};

		ImageView imgBunny1 = (ImageView) findViewById(R.id.img_bunny_1);
		imgBunny1.setOnClickListener(bunnyListener);

		ImageView imgBunny2 = (ImageView) findViewById(R.id.img_bunny_2);
		imgBunny2.setOnClickListener(bunnyListener);

		// calculateScale must run first, because layoutButtons multiplies by the fields it fills.
		// Those fields are 0 before then and would give every view zero size.
		calculateScale();
		layoutButtons();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set to loop, so the music repeats until onPause stops it.
		SoundOptions soundOptions = new SoundOptions();
		soundOptions.looping = true;
		SystemSound.music_home.play(1, soundOptions);
	}

	@Override
	protected void onPause() {
		super.onPause();

		SystemSound.music_home.stop();
	}

	/**
	 * Example: a 720x1280 display gives 1.5 horizontally and 1.6 vertically, so mImageScale is
	 * 1.5; taking the smaller factor keeps a uniformly scaled image within both axes.
	 */
	private void calculateScale() {
		mHorizontalScale = (float) ImageHelper.getDisplayWidthPixel()
				/ ORG_DISPLAY_WIDTH;
		mVerticalScale = (float) ImageHelper.getDisplayHeightPixel()
				/ ORG_DISPLAY_HEIGHT;

		if (mHorizontalScale > mVerticalScale) {
			mImageScale = mVerticalScale;
		} else {
			mImageScale = mHorizontalScale;
		}
	}

	/**
	 * Edits each view's existing FrameLayout params in place during onCreate, before the first
	 * layout pass, so the new values apply when the views are first laid out; the casts require a
	 * FrameLayout parent. Margins use the per-axis factors so positions follow the screen shape.
	 */
	private void layoutButtons() {

		ImageView imgBunny1 = (ImageView) findViewById(R.id.img_bunny_1);
		((AnimationDrawable) imgBunny1.getDrawable()).start();
		LayoutParams params1 = (LayoutParams) imgBunny1.getLayoutParams();
		params1.gravity = Gravity.TOP;
		params1.leftMargin = (int) (64 * mHorizontalScale);
		params1.topMargin = (int) (496 * mVerticalScale);
		// Bunny sizes use the single mImageScale so both dimensions grow alike and keep their
		// proportions; at 1.5, 199x253 becomes 298x379.
		params1.width = (int) (199 * mImageScale);
		params1.height = (int) (253 * mImageScale);

		ImageView imgBunny2 = (ImageView) findViewById(R.id.img_bunny_2);
		((AnimationDrawable) imgBunny2.getDrawable()).start();
		LayoutParams params2 = (LayoutParams) imgBunny2.getLayoutParams();
		params2.gravity = Gravity.TOP;
		params2.leftMargin = (int) (230 * mHorizontalScale);
		params2.topMargin = (int) (530 * mVerticalScale);
		params2.width = (int) (165 * mImageScale);
		params2.height = (int) (224 * mImageScale);

		ImageView imgSheet = (ImageView) findViewById(R.id.img_sheet);
		LayoutParams params3 = (LayoutParams) imgSheet.getLayoutParams();
		params3.gravity = Gravity.TOP;
		params3.leftMargin = (int) (185 * mHorizontalScale);
		params3.topMargin = (int) (207 * mVerticalScale);
		// The sheet and score sizes use separate factors, so they stretch with the display's
		// shape.
		params3.width = (int) (292 * mHorizontalScale);
		params3.height = (int) (405 * mVerticalScale);

		ImageView imgScore1 = (ImageView) findViewById(R.id.img_score_1);
		LayoutParams params4 = (LayoutParams) imgScore1.getLayoutParams();
		params4.gravity = Gravity.TOP;
		params4.leftMargin = (int) (228 * mHorizontalScale);
		params4.topMargin = (int) (553 * mVerticalScale);
		params4.width = (int) (33 * mHorizontalScale);
		params4.height = (int) (45 * mVerticalScale);
		// Each score image gets its own freshly loaded shake Animation rather than sharing one
		// instance.
		Animation shakeAnimation = AnimationUtils.loadAnimation(this,R.anim.shake);

		imgScore1.startAnimation(shakeAnimation);

		ImageView imgScore2 = (ImageView) findViewById(R.id.img_score_2);
		LayoutParams params5 = (LayoutParams) imgScore2.getLayoutParams();
		params5.gravity = Gravity.TOP;
		params5.leftMargin = (int) (313 * mHorizontalScale);
		params5.topMargin = (int) (458 * mVerticalScale);
		params5.width = (int) (45 * mHorizontalScale);
		params5.height = (int) (96 * mVerticalScale);
		shakeAnimation = AnimationUtils.loadAnimation(this,R.anim.shake);
		imgScore2.startAnimation(shakeAnimation);

		ImageView imgScore3 = (ImageView) findViewById(R.id.img_score_3);
		LayoutParams params6 = (LayoutParams) imgScore3.getLayoutParams();
		params6.gravity = Gravity.TOP;
		params6.leftMargin = (int) (380 * mHorizontalScale);
		params6.topMargin = (int) (318 * mVerticalScale);
		params6.width = (int) (84 * mHorizontalScale);
		params6.height = (int) (101 * mVerticalScale);
		shakeAnimation = AnimationUtils.loadAnimation(this,R.anim.shake);
		imgScore3.startAnimation(shakeAnimation);
	}
	
}
