package com.obmebex.song.passage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obmebex.babyutil.AssetHelper;
import com.obmebex.babyutil.Sound;
import com.obmebex.babyutil.SoundAsset;
import com.obmebex.song.animation.DrawableObject;
import com.obmebex.song.data.Song;

import java.util.ArrayList;
import java.util.List;

public abstract class Passage {

	protected Song mSong;
	protected String mName;

	/**
	 * Created empty here, so a subclass constructor can add to it right after calling super.
	 */
	protected List<DrawableObject> mDrawables;

	protected Bitmap mIcon;
	protected Bitmap mIconPressed;
	protected Sound mNameSound;
	protected Sound mSound;

	protected Passage(Song song, String name) {
		mDrawables = new ArrayList<DrawableObject>();

		mSong = song;
		mName = name;
	}

	abstract public void draw(Canvas canvas, long duration,
			int totalDuration);

	public Song getSong() {
		return mSong;
	}

	public String getName() {
		return mName;
	}

	public Bitmap getIcon() {
		// Cached after the first load; if AssetHelper returns null, the field stays null and the
		// next call tries again.
		if (mIcon == null) {
			String path = "data/" + mSong.getName() + "/" + mName + "/button.png";

			mIcon = AssetHelper.getBitmap(path);
		}
		return mIcon;
	}

	public Bitmap getIconPressed() {
		if (mIconPressed == null) {
			String path = "data/" + mSong.getName() + "/" + mName + "/button_hot.png";

			mIconPressed = AssetHelper.getBitmap(path);
		}
		return mIconPressed;
	}

	public Sound getNameSound() {
		if (mNameSound == null) {
			String path = "data/" + mSong.getName() + "/" + mName + "/name.ogg";
			
			mNameSound = new SoundAsset(path);
		}
		return mNameSound;
	}

	public Sound getSound() {
		if (mSound == null) {
			String path = "data/" + mSong.getName() + "/" + mName + "/sound.ogg";

			mSound = new SoundAsset(path);
		}
		return mSound;
	}

	public void load() {
		for (int i = 0; i < mDrawables.size(); i++) {
			mDrawables.get(i).load();
		}
	}

	/**
	 * Only the drawables are unloaded; the cached icons and sounds stay in their fields.
	 */
	public void unload() {
		for (int i = 0; i < mDrawables.size(); i++) {
			mDrawables.get(i).unload();
		}
	}

}
