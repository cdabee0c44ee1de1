package com.obmebex.song;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obmebex.babyutil.AssetHelper;
import com.obmebex.babyutil.ExceptionHandler;
import com.obmebex.babyutil.Sound;

import java.io.IOException;

import lib.rmad.app.RmadContext;

/**
 * The app's own sounds: short effects loaded once into a SoundPool and played by id, and the two
 * background musics.
 */
public class SystemSound {

	/**
	 * This field must stay above the load() fields: static fields initialise in textual order, and
	 * load() would find a null pool otherwise. At most 4 effects play at once.
	 */
	private static final SoundPool sSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

	public static final int clickId = load("sound/click.ogg");
	public static final int harp = load("sound/harp.ogg");
	public static final int jump = load("sound/jump.ogg");

	public static final Sound music_home = AssetHelper.getSound("sound/music_home.ogg");
	public static final Sound music_play = AssetHelper.getSound("sound/music_play.ogg");

	/**
	 * Plays an effect once at full volume; an id of a failed load plays nothing.
	 */
	public static void play(int soundId) {
		// Priority 1, no loop (0) and normal rate (1.0).
		sSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}

	/**
	 * Returns 0 when the asset cannot be opened, after the error is shown as a toast.
	 */
	private static int load(String assetPath) {
		try {
			AssetFileDescriptor asset = RmadContext.getApplication().getAssets().openFd(assetPath);
			try {
				return sSoundPool.load(asset, 1);
			} finally {
				// The descriptor is closed once load() returns, whether it succeeded or threw.
				asset.close();
			}
		} catch (IOException e) {
			ExceptionHandler.handleException(e);
			return 0;
		}
	}
}
