/*
 * Loads files packaged in the application's assets as text, bitmaps or playable sounds. Read
 * failures are reported through ExceptionHandler's toast instead of being thrown.
 */
package com.obmebex.babyutil;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import lib.rmad.app.RmadContext;
import lib.rmad.io.InputStreamUtil;

public class AssetHelper {

    /**
     * Returns the whole asset as a string. If the asset cannot be opened or read, it shows a toast
     * and returns null.
     */
    public static String getString(String assetPath) {
        String content = null;
        InputStream in;
        try {
            in = RmadContext.getApplication().getAssets().open(assetPath);
            content = InputStreamUtil.getString(in);
        }
        catch (IOException e) {
            ExceptionHandler.handleException(e);
        }

        return content;
    }

    public static Bitmap getBitmap(String assetPath) {
        Bitmap bitmap;
        InputStream in = null;
        try {
            in = RmadContext.getApplication().getAssets().open(assetPath);
            // A decode that yields no bitmap is returned as null without a toast.
            bitmap = ImageHelper.decodeStream(in);
        }
        catch (IOException e) {
            ExceptionHandler.handleException(e);
            return null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    ExceptionHandler.handleException(e);
                }
            }
        }

        return bitmap;
    }
    
    public static Sound getSound(String assetPath) {
        // Nothing checks that the asset exists here; a missing asset only shows up when the
        // returned sound is played.
        return new SoundAsset(assetPath);
    }
}
