package com.obmebex.song;

import android.graphics.Typeface;

/**
 * App-wide drawing settings.
 */
public class Setting {

	/**
	 * Comic-style typeface for lyrics and the passage words.
	 */
	public static final Typeface TYPE_FACE_EN_COMIC = Typeface.create("casual", Typeface.NORMAL);
}
