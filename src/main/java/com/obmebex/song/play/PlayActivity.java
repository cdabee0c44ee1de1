package com.obmebex.song.play;

import android.os.Bundle;

import com.obmebex.babyutil.AudioHelper;
import com.obmebex.babyutil.SoundOptions;
import com.obmebex.song.BaseActivity;
import com.obmebex.song.R;
import com.obmebex.song.SystemSound;

/**
 * Play screen of the current song: the animation above the passage buttons.
 */
public class PlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play);
	}

	@Override
	public void onResume() {
		super.onResume();

		SoundOptions soundOptions = new SoundOptions();
		soundOptions.looping = true;
		// Channel 1 is the music channel. It loops until onPause stops it, and it starts again on
		// every resume.
		SystemSound.music_play.play(1, soundOptions);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the music and any passage sound still playing.
		AudioHelper.stopAll();
	}
}
