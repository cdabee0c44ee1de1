/*
 * Holds a song's name, its ordered passages, and a background image loaded lazily from assets.
 */
package com.obmebex.song.data;

import android.graphics.Bitmap;

import com.obmebex.babyutil.AssetHelper;
import com.obmebex.song.passage.Passage;

import java.util.ArrayList;
import java.util.List;

public class Song {

    private String mName;

    private Bitmap mBackground;

    private List<Passage> mPassages = new ArrayList<Passage>();

    public Song(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Bitmap getBackground() {
        // The image loads on first request from data/<name>/background.jpg and is cached
        // afterwards; a null result is retried on the next call.
        if (mBackground == null) {
            String path = "data/" + getName() + "/background.jpg";
            mBackground = AssetHelper.getBitmap(path);
        }
        return mBackground;
    }

    public List<Passage> getPassages() {
        return mPassages;
    }

    public void addPassage(Passage passage) {
        mPassages.add(passage);
    }

}
