/*
 * HomeActivity is built through Robolectric setup after MediaHost.install, and the tests drive it
 * by clicking its views and advancing the main looper with idle. Animations are read straight from
 * the views. The latest sound effect comes from the playback list of the Robolectric shadow on
 * SystemSound's private SoundPool. Pausing the controller checks that the music stops with the
 * activity.
 */
package com.obmebex.song.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obmebex.babyutil.AudioHelper;
import com.obmebex.song.MediaHost;
import com.obmebex.song.R;
import com.obmebex.song.SystemSound;
import com.obmebex.song.selection.SelectionActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> mController;
    private HomeActivity mHome;

    @Before
    public void setUp() {
        MediaHost.install();
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mController.get();
    }

    @Test
    public void homeMusicLoopsInForegroundWhileScoresShakeAndBunniesAnimate() {
        assertTrue(SystemSound.music_home.isPlaying());
        // The music plays on AudioHelper's player 1, which must loop. After 2.5 s of looper time
        // the music is still playing.
        assertTrue(AudioHelper.getMediaPlayer(1).isLooping());
        idle(2500);
        assertTrue(SystemSound.music_home.isPlaying());

        for (int id : new int[] { R.id.img_score_1, R.id.img_score_2, R.id.img_score_3 }) {
            // Each score view carries an animation that repeats forever, which is the shake.
            assertEquals(Animation.INFINITE, mHome.findViewById(id).getAnimation().getRepeatCount());
        }
        for (int id : new int[] { R.id.img_bunny_1, R.id.img_bunny_2 }) {
            ImageView bunny = mHome.findViewById(id);
            assertTrue(((AnimationDrawable) bunny.getDrawable()).isRunning());
        }
        View content = mHome.findViewById(android.R.id.content);
        // The activity puts the content view in low-profile system UI mode.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, content.getSystemUiVisibility());

        mController.pause();
        assertFalse(SystemSound.music_home.isPlaying());
    }

    @Test
    public void scoreTapPlaysHarpAndSpinsThenShakesAgain() {
        View score = mHome.findViewById(R.id.img_score_2);
        // A tap swaps the endless shake for a one-shot rotation. After 1000 ms of looper time, the
        // infinite shake is back.
        score.performClick();

        assertEquals(SystemSound.harp, lastEffect());
        Animation spin = score.getAnimation();
        assertTrue(spin instanceof RotateAnimation);
        assertEquals(0, spin.getRepeatCount());
        idle(1000);
        assertEquals(Animation.INFINITE, score.getAnimation().getRepeatCount());
    }

    @Test
    public void bunnyTapPlaysJumpAndJumps() {
        View bunny = mHome.findViewById(R.id.img_bunny_1);
        bunny.performClick();

        assertEquals(SystemSound.jump, lastEffect());
        assertTrue(bunny.getAnimation() instanceof TranslateAnimation);
    }

    @Test
    public void startTapPlaysClickAndOpensSongSelection() {
        mHome.findViewById(R.id.btn_start).performClick();

        // The start button plays the click effect and starts SelectionActivity; the started intent
        // is read from the activity's shadow.
        assertEquals(SystemSound.clickId, lastEffect());
        assertEquals(SelectionActivity.class.getName(),
                shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
    }

    private static void idle(long millis) {
        // Advances only the main looper's clock, which runs delayed posts and view animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int lastEffect() {
        // Reads the private static pool by reflection, then the shadow's playedSounds list. The
        // last entry is the latest effect, and an empty list makes get(-1) throw.
        SoundPool pool = ReflectionHelpers.getStaticField(SystemSound.class, "sSoundPool");
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(Shadow.extract(pool),
                "playedSounds");
        return played.get(played.size() - 1).soundId;
    }
}
