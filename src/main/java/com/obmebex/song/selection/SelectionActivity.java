package com.obmebex.song.selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obmebex.song.BaseActivity;
import com.obmebex.song.R;
import com.obmebex.song.SystemSound;
import com.obmebex.song.play.PlayActivity;

import lib.rmad.app.PersistentViewState;

/**
 * Song list screen. Tapping a song stores its id and opens the play screen.
 */
public class SelectionActivity extends BaseActivity {

	/**
	 * One button per song in SongManager's order, so a button's index is its song's id.
	 */
	private final int[] SONG_BUTTON_IDS = { R.id.btn_song_shapes,
			R.id.btn_song_ten_little_indians, R.id.btn_song_bus };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_selection);

		for (int i = 0; i < SONG_BUTTON_IDS.length; ++i) {
			// The anonymous listener can only capture an effectively final local, so the loop
			// index is copied here.
			final int songId = i;
			findViewById(SONG_BUTTON_IDS[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click sound plays before the play screen is started.
					SystemSound.play(SystemSound.clickId);

					// PlayActivity's views read the current song from here when they are built.
					PersistentViewState.put("current_song", songId);

					Intent intent = new Intent(SelectionActivity.this, PlayActivity.class);
					startActivity(intent);
				}
			});
		}
	}
}
