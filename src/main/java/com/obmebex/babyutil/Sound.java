package com.obmebex.babyutil;

import android.media.MediaPlayer;

/**
 * Interface for sound object. This is a wrapper of Android MediaPlayer.
 */
public interface Sound {

    /**
     * Play the sound.
     *
     * @param channel
     *         Target channel of the sound.
     * @param options
     *         Sound options.
     */
    void play(int channel, SoundOptions options);


    /**
     * Stop the sound.
     */
    void stop();


    /**
     * Whether the sound is playing.
     *
     * @return If is playing.
     */
    boolean isPlaying();


    /**
     * Set the callback function when sound is stopped by itself.
     *
     * @param listener
     *         The callback.
     */
    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);
}
