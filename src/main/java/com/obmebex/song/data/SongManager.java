/*
 * Keeps the app's song catalogue in a lazily created singleton and picks the current song from
 * persisted state. The constructor builds the catalogue through loadSongs, which defines three
 * songs with eight passages each in a fixed order. getCurrentSong maps a stored index onto that
 * order, so reordering the songs changes which song a saved index selects.
 */
package com.obmebex.song.data;

import com.obmebex.song.passage.BusPassage;
import com.obmebex.song.passage.Passage;
import com.obmebex.song.passage.ShapePassage;
import com.obmebex.song.passage.TenLittleIndianPassage;

import java.util.ArrayList;
import java.util.List;

import lib.rmad.app.PersistentViewState;

public class SongManager {

    private static SongManager sInstance;

    private List<Song> mSongs;

    public static SongManager getInstance() {
        // Created on the first call; later calls return the same instance and catalogue.
        if (sInstance == null) {
            sInstance = new SongManager();
        }
        return sInstance;
    }

    private SongManager() {
        mSongs = new ArrayList<Song>();
        loadSongs();
    }

    public void loadSongs() {
        // Clearing first lets a repeat call rebuild the list instead of appending duplicates.
        // Songs already handed out stay as the old objects, along with any backgrounds they
        // cached.
        mSongs
                .clear();

        // Song names double as asset folder names, since Song builds its background path from the
        // name.
        Song songShapes = new Song("shapes");
        mSongs.add(songShapes);
        songShapes.addPassage(new ShapePassage(songShapes, "square"));
        songShapes.addPassage(new ShapePassage(songShapes, "circle"));
        songShapes.addPassage(new ShapePassage(songShapes, "triangle"));
        songShapes.addPassage(new ShapePassage(songShapes, "rectangle"));
        songShapes.addPassage(new ShapePassage(songShapes, "star"));
        songShapes.addPassage(new ShapePassage(songShapes, "heart"));
        songShapes.addPassage(new ShapePassage(songShapes, "diamond"));
        songShapes.addPassage(new ShapePassage(songShapes, "oval"));

        Song songIndians = new Song("ten_little_indians");
        mSongs.add(songIndians);
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "indian"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "baby"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "policeman"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "snowman"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "puppy"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "kitty"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "panda"));
        songIndians.addPassage(new TenLittleIndianPassage(songIndians, "piggy"));

        Song songBus = new Song("bus");
        mSongs.add(songBus);
        songBus.addPassage(new BusPassage(songBus, "wheel"));
        songBus.addPassage(new BusPassage(songBus, "wiper"));
        songBus.addPassage(new BusPassage(songBus, "door"));
        songBus.addPassage(new BusPassage(songBus, "money"));
        songBus.addPassage(new BusPassage(songBus, "horn"));
        songBus.addPassage(new BusPassage(songBus, "people"));
        songBus.addPassage(new BusPassage(songBus, "baby"));
        songBus.addPassage(new BusPassage(songBus, "mommy"));
        
    }

    public Song getCurrentSong() {
        // Index 0 (shapes) is used when nothing is stored; 1 selects ten_little_indians and 2
        // selects bus. A stored value outside 0 to 2 makes get throw IndexOutOfBoundsException.
        int currentSongId = 0;
        if (PersistentViewState.containsKey("current_song")) {
            currentSongId = (Integer) (PersistentViewState.get("current_song", Integer.class));
        }
        return mSongs.get(currentSongId);
    }

}
