/*
 * Robolectric tests of the sound layer: asset sounds on numbered channels, looping, stopping and
 * completion callbacks, volume below one, sequences that chain sounds on one channel, and one
 * player per channel.
 */
package com.obmebex.babyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.obmebex.song.MediaHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * Counts completion callbacks; JUnit makes a new instance for each test, so every test starts
     * at 0.
     */
    private int mCompletions;

    private final MediaPlayer.OnCompletionListener mCounter = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCompletions++;
        }
    };

    @Before
    public void setUp() {
        // Gives players the real length of each Ogg file before anything loads, and stopAll leaves
        // no channel playing at the start.
        MediaHost.install();
        AudioHelper.stopAll();
    }

    @Test
    public void assetSoundPlaysOnItsChannelLoopsWhenAskedStopsAndReportsCompletion() {
        Sound harp = AssetHelper.getSound("sound/harp.ogg");
        assertFalse(harp.isPlaying());
        harp.setOnCompletionListener(mCounter);
        harp.play(3, null);
        assertTrue(AudioHelper.isPlaying(3));
        // The asset's file descriptors are closed once the player has the sound.
        assertEquals(0, ShadowCloseGuard.getErrors().size());
        // The 600 ms length is what MediaHost read from the file; 650 ms of idle time passes the
        // end and fires the listener once.
        assertEquals(600, AudioHelper.getMediaPlayer(3).getDuration());
        idle(650);
        assertFalse(harp.isPlaying());
        assertEquals(1, mCompletions);

        SoundOptions looping = new SoundOptions();
        looping.looping = true;
        harp.play(3, looping);
        // With looping set, the sound still plays well past its length, and stop() ends it with no
        // completion callback.
        idle(2000);
        assertTrue(harp.isPlaying());
        harp.stop();
        assertFalse(AudioHelper.isPlaying(3));
        assertEquals(1, mCompletions);

        Sound missing = AssetHelper.getSound("sound/none.ogg");
        missing.setOnCompletionListener(mCounter);
        // A sound whose asset is missing reports completion at once, taking the count to 2.
        missing.play(3, null);
        assertEquals(2, mCompletions);
    }

    @Test
    public void volumeBelowOneIsScaledLogarithmicallyUntilTheSoundEnds() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // With the music stream at its maximum, a volume of 0.5 is expected to give 1 - ln 50 / ln
        // 100, about 0.15, on the player.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        SoundOptions half = new SoundOptions();
        half.volume = 0.5;

        AssetHelper.getSound("sound/click.ogg").play(4, half);
        assertEquals(1 - Math.log(50) / Math.log(100),
                shadowOf(AudioHelper.getMediaPlayer(4)).getLeftVolume(), 1e-6);
        // Once the 80 ms click has ended, the channel's player is back at full volume.
        idle(100);
        assertEquals(1.0, shadowOf(AudioHelper.getMediaPlayer(4)).getLeftVolume(), 1e-6);
    }

    @Test
    public void sequencePlaysItsSoundsInOrderThenCompletesOnce() {
        SoundSequence sequence = new SoundSequence(AssetHelper.getSound("sound/click.ogg"));
        sequence.add(AssetHelper.getSound("sound/jump.ogg"));
        sequence.setOnCompletionListener(mCounter);

        sequence.play(5, null);
        // Both sounds share channel 5: the player holds the 80 ms click first, and after 100 ms
        // the 300 ms jump.
        assertEquals(80, AudioHelper.getMediaPlayer(5).getDuration());
        idle(100);
        assertEquals(300, AudioHelper.getMediaPlayer(5).getDuration());
        assertTrue(sequence.isPlaying());
        assertEquals(0, mCompletions);
        // The listener fires only after the last sound, not after each one.
        idle(300);
        assertFalse(sequence.isPlaying());
        assertEquals(1, mCompletions);

        // Playing the finished sequence again adds no further completion.
        sequence.play(5, null);
        idle(1000);
        assertEquals(1, mCompletions);
    }

    @Test
    public void audioHelperKeepsOnePlayerAChannelAndStopsThem() {
        assertSame(AudioHelper.getMediaPlayer(8), AudioHelper.getMediaPlayer(8));
        assertNotSame(AudioHelper.getMediaPlayer(8), AudioHelper.getMediaPlayer(9));
        assertFalse(AudioHelper.isPlaying(99));

        SoundOptions looping = new SoundOptions();
        looping.looping = true;
        AssetHelper.getSound("sound/music_home.ogg").play(8, looping);
        AssetHelper.getSound("sound/music_play.ogg").play(9, looping);
        // Stopping one channel leaves the other playing until stopAll.
        AudioHelper.stop(8);
        assertFalse(AudioHelper.isPlaying(8));
        assertTrue(AudioHelper.isPlaying(9));
        AudioHelper.stopAll();
        assertFalse(AudioHelper.isPlaying(9));
    }

    private static void idle(long millis) {
        // Runs main looper tasks due within the given simulated time, which moves playback
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
