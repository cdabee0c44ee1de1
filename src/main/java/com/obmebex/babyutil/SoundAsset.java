/*
 * Plays one asset file through the MediaPlayer of a chosen channel, scales its volume, and reports
 * completion through a listener the caller sets. A missing or unreadable asset is reported as
 * completed at once, so a sequence moves past it. Because players are shared per channel, play,
 * stop and isPlaying act on whatever that channel currently holds, not only on this sound.
 */
package com.obmebex.babyutil;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import lib.rmad.app.RmadContext;

/**
 * Asset sound file.
 */
public class SoundAsset implements Sound {

    private static final String TAG = "Sound Asset";
    
    private String          assetPath;

    /**
     * The channel's shared player from the last play call; null until then.
     */
    private MediaPlayer     mMediaPlayer;

    private MediaPlayer.OnCompletionListener     mListener;

    /**
     * Channel from the last play call. stop() uses it, so before any play it targets channel 0.
     */
    private int             mChannel;
    
    public SoundAsset(String assetPath){
        this.assetPath=assetPath; 
    }
    
    public String getPath() {
        return assetPath;
    }

    public void setPath(String assetPath) {
        this.assetPath = assetPath;
    }

    /**
     * Any IOException from openFd, including a missing path, counts as absent; a descriptor that
     * does open is closed straight away.
     */
    public boolean exists() {
        boolean exists = true;
        try {
            AssetFileDescriptor asset = RmadContext.getApplication().getAssets().openFd(
                    assetPath);
            if (asset == null) {
                exists = false;
            } else {
                asset.close();
            }
        }
        catch (IOException e) {
            exists = false;
        }
        return exists;
    }

    @Override
    public void play(int channel, SoundOptions options) {
        mChannel=channel;
        Log.v(TAG,"play sound "+assetPath);
        // Fetched even when the asset is missing, so the listener below receives the channel's
        // player.
        mMediaPlayer=AudioHelper.getMediaPlayer(mChannel);
        if (this.exists()) {
            play(mMediaPlayer, options);
        } else {
            if (mListener != null) {
                mListener.onCompletion(mMediaPlayer);
            }
        }
    }

    private void play(final MediaPlayer mediaPlayer, final SoundOptions options) {
        try {
            // reset() returns the shared player to idle, which stops whatever the channel was
            // playing before.
            mediaPlayer.reset();
            if (options != null && options.looping) {
                mediaPlayer.setLooping(true);
            }
            AudioManager audioManager = (AudioManager) RmadContext
                    .getApplication().getSystemService(
                            Context.AUDIO_SERVICE);
            float actualVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The current music-stream level as a fraction of its maximum; for example, 6 of 15
            // gives 0.4.
            final float streamVolume = actualVolume / maxVolume;
            // Apply the option volume to the media player volume to properly
            // set its volume level
            if (options != null && options.volume < 1) {
                // logarithmic volume scaling
                int MAX_VOLUME = 100;
                int linearVolume = (int) (streamVolume * options.volume * MAX_VOLUME);
                // Maps the linear level onto a logarithmic curve: with a stream fraction of 1.0
                // and a volume of 0.5, linearVolume is 50, and 1 - ln 50 / ln 100 gives about
                // 0.15. A level of 0 gives 0.
                float adj_volume = (float) (1 - (Math.log(MAX_VOLUME-linearVolume)/Math.log(MAX_VOLUME)));
                mediaPlayer.setVolume(adj_volume,adj_volume);
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (options != null && options.volume < 1) {
                        // Sets the shared player back to the stream fraction after a quieted
                        // sound, so the next user of the channel does not inherit the lowered
                        // level.
                        mediaPlayer.setVolume(streamVolume, streamVolume);
                    }
                    if (mListener != null) {
                        mListener.onCompletion(mp);
                    }
                }
            });
            AssetFileDescriptor asset = RmadContext.getApplication().getAssets().openFd(
                    assetPath);
            // The player keeps its own copy of the descriptor, so the asset's is closed at once.
            try {
                mediaPlayer.setDataSource(asset.getFileDescriptor(),
                        asset.getStartOffset(), asset.getLength());
            } finally {
                asset.close();
            }
            // prepare() blocks until the player is ready to start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (IOException e) {
            // A sound that cannot be read counts as finished, as a missing one does.
            if (mListener != null) {
                mListener.onCompletion(mediaPlayer);
            }
        }
    }

    @Override
    public void stop() {
        Log.v(TAG,"stop sound "+assetPath);
        // Stops the channel itself, so this also halts another sound that has since taken that
        // channel.
        AudioHelper.stop(mChannel);
    }

    @Override
    public boolean isPlaying() {
        // A sound that was never played is not playing.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mListener = listener;
    }
    
}
