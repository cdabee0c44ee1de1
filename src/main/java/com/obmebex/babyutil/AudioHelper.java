/*
 * Keeps one MediaPlayer per integer channel, created on first request and reused afterwards, so
 * every sound played on a channel shares the same player. The stop methods clear a playing
 * player's completion listener before stopping it, so that listener will not fire for that player
 * until a new one is set.
 */
package com.obmebex.babyutil;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;

public class AudioHelper {

    private static final String TAG = " AudioHelper";
    
    /**
     * Entries are only ever added; nothing here removes or releases a player.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer,MediaPlayer> sChannelMap = new HashMap<Integer,MediaPlayer> ();
    
    public static MediaPlayer getMediaPlayer(int channel) {
        MediaPlayer mediaPlayer;
        if(!sChannelMap.containsKey(channel)) {
            mediaPlayer = new MediaPlayer();
            sChannelMap.put(channel, mediaPlayer);
        } else {
            mediaPlayer = sChannelMap.get(channel);
        }
        return mediaPlayer;
    }
    
    /**
     * An unknown channel reports false without creating a player.
     */
    public static boolean isPlaying(int channel){
        if(sChannelMap.containsKey(channel)) {
            MediaPlayer mediaPlayer = sChannelMap.get(channel);
            if(mediaPlayer.isPlaying()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    public static void stopAll() {
        Log.v(TAG, "stop all sound");
        // An IllegalStateException from any player ends the loop, so players later in the map are
        // left as they were.
        try {
            for (MediaPlayer mediaPlayer : sChannelMap.values()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.stop();
                }
            }
        }
        catch (IllegalStateException e) {
        }
    }
    
    public static void stop(int channel) {
        if(sChannelMap.containsKey(channel)) {
            MediaPlayer mediaPlayer = sChannelMap.get(channel);
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.stop();    
            }               
        }
    }
}
