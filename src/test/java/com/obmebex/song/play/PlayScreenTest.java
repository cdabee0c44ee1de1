/*
 * PlayActivity is opened the way the app opens it: the bus button is tapped on SelectionActivity,
 * and the play screen is built from the intent that tap started. The tests then drive the eight
 * ControlDisplay buttons, the AnimationDisplay touch handling and its surface callbacks. They
 * advance the main looper with idle and read private fields by reflection. Two tests call onDraw
 * from their own threads to check that stopping and touching wait for a frame in progress.
 * tearDown stops all audio, so players don't carry into the next test.
 */
package com.obmebex.song.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmebex.babyutil.AudioHelper;
import com.obmebex.song.MediaHost;
import com.obmebex.song.R;
import com.obmebex.song.SystemSound;
import com.obmebex.song.animation.effect.ExpandingFlareEffect;
import com.obmebex.song.data.Song;
import com.obmebex.song.passage.Passage;
import com.obmebex.song.selection.SelectionActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import lib.rmad.app.PersistentViewState;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    private PlayActivity mPlay;
    private AnimationDisplay mAnimation;
    private ControlDisplay mControl;

    /** Chooses the bus song on the selection screen and opens the play screen it asks for. */
    @Before
    public void setUp() {
        MediaHost.install();
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        selection.findViewById(R.id.btn_song_bus).performClick();

        // The selection screen stores index 2 under "current_song" before it starts the play
        // screen.
        assertEquals(2, (int) PersistentViewState.get("current_song", Integer.class));
        mPlay = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        mAnimation = mPlay.findViewById(R.id.panel_animation);
        // ControlDisplay is the second child of the animation panel's parent.
        mControl = (ControlDisplay) ((android.view.ViewGroup) mAnimation.getParent()).getChildAt(1);
    }

    @After
    public void tearDown() {
        AudioHelper.stopAll();
    }

    @Test
    public void playScreenShowsTheSongsEightPassagesFlashingWithMusic() {
        // Each button's tag holds its Passage, in this order, and each button starts out showing
        // that passage's plain icon.
        String[] names = { "wheel", "wiper", "door", "money", "horn", "people", "baby", "mommy" };
        for (int i = 0; i < 8; i++) {
            Passage passage = (Passage) button(i).getTag();
            assertEquals(names[i], passage.getName());
            assertSame(passage.getIcon(), shown(button(i)));
        }
        assertTrue(SystemSound.music_play.isPlaying());

        // The flash runs from the last button: one SHINE_DURATION shows its pressed icon, and the
        // next shows the plain icon again.
        idle(ControlDisplay.SHINE_DURATION);
        assertSame(((Passage) button(7).getTag()).getIconPressed(), shown(button(7)));
        idle(ControlDisplay.SHINE_DURATION);
        assertSame(((Passage) button(7).getTag()).getIcon(), shown(button(7)));
    }

    @Test
    public void passageTapSaysItsNameThenPlaysItDrawnThenResets() {
        ImageView button = button(1);
        Passage passage = (Passage) button.getTag();
        // A tap stops the background music, turns on mShowText and shows the pressed icon. Player
        // 6 first holds a 600 ms clip.
        button.performClick();

        assertFalse(SystemSound.music_play.isPlaying());
        assertTrue((Boolean) ReflectionHelpers.getField(mAnimation, "mShowText"));
        assertSame(passage.getIconPressed(), shown(button));
        assertEquals(600, AudioHelper.getMediaPlayer(6).getDuration());

        // After 650 ms, past that 600 ms clip, player 6 holds the 15000 ms passage audio, and the
        // display is playing the tapped passage. While it plays, a shine step leaves the tapped
        // button pressed and doesn't light button 0.
        idle(650);
        assertTrue(AudioHelper.isPlaying(6));
        assertEquals(15000, AudioHelper.getMediaPlayer(6).getDuration());
        assertSame(passage, ReflectionHelpers.getField(mAnimation, "mCurrentPlayingPassage"));
        idle(ControlDisplay.SHINE_DURATION);
        assertSame(passage.getIconPressed(), shown(button));
        assertSame(((Passage) button(0).getTag()).getIcon(), shown(button(0)));

        // The shine step plus 14600 ms run past the end of the passage audio.
        idle(14600);
        assertFalse(AudioHelper.isPlaying(6));
        assertEquals(null, ReflectionHelpers.getField(mAnimation, "mCurrentPlayingPassage"));
        // Once the passage ends, the display has no passage, the icon is plain again and the music
        // resumes. The flash starts over at button 0.
        assertSame(passage.getIcon(), shown(button));
        assertTrue(SystemSound.music_play.isPlaying());
        idle(ControlDisplay.SHINE_DURATION);
        assertSame(((Passage) button(0).getTag()).getIconPressed(), shown(button(0)));
    }

    @Test
    public void touchAndDragSetOffFlaresThatEnd() throws InterruptedException {
        // A device creates the surface, and the display's thread then counts the frames.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(mAnimation).getFakeSurfaceHolder();
        holder.getCallbacks().iterator().next().surfaceCreated(holder);
        try {
            // The press and the drag each add one flare, giving two effects.
            touch(MotionEvent.ACTION_DOWN, 40, 40);
            touch(MotionEvent.ACTION_MOVE, 150, 40);
            List<ExpandingFlareEffect> effects = ReflectionHelpers.getField(mAnimation, "mEffects");
            assertEquals(2, effects.size());

            Bitmap frame = Bitmap.createBitmap(mAnimation.getWidth(), mAnimation.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // onDraw is called directly into a bitmap the size of the view, and that draw
            // initialises the second flare.
            mAnimation.onDraw(new Canvas(frame));
            assertTrue(effects.get(1).isInit());

            // Thread.sleep lets 1.5 s of real time pass, not looper time. After the next draw both
            // flares are done, and a new press leaves only its own flare in the list.
            Thread.sleep(1500);
            mAnimation.onDraw(new Canvas(frame));
            assertTrue(effects.get(0).isDone() && effects.get(1).isDone());
            touch(MotionEvent.ACTION_DOWN, 60, 60);
            assertEquals(1, effects.size());
        } finally {
            // Destroying the surface here, even when an assertion fails, keeps the display's
            // thread from outliving the test.
            holder.getCallbacks().iterator().next().surfaceDestroyed(holder);
        }
    }

    @Test
    public void screenBackFromTheBackgroundDrawsItsBorderAgain() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(mAnimation).getFakeSurfaceHolder();
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        // Creating, destroying and creating again follows a screen that goes to the background and
        // comes back. The border bitmap must be usable after the second creation.
        callback.surfaceCreated(holder);
        callback.surfaceDestroyed(holder);
        callback.surfaceCreated(holder);
        try {
            Bitmap border = ReflectionHelpers.getField(mAnimation, "mFrameBorder");
            assertFalse(border.isRecycled());
        } finally {
            callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void stopAndTouchWaitForTheFrameBeingDrawn() throws InterruptedException {
        // The latch lets this thread wait until the renderer is inside draw, so the touch and the
        // stop both land during the 300 ms sleep.
        final CountDownLatch drawing = new CountDownLatch(1);
        final List<ExpandingFlareEffect> effects = ReflectionHelpers.getField(mAnimation, "mEffects");
        final boolean[] unloaded = new boolean[1];
        final int[] seenWhileDrawing = new int[2];
        // This passage sleeps inside draw and records what it sees at the end of the sleep:
        // whether unload has run and how many effects exist.
        mAnimation.startPassage(new Passage(new Song("bus"), "slow") {
            @Override
            public void draw(Canvas canvas, long duration, int totalDuration) {
                drawing.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                seenWhileDrawing[0] = unloaded[0] ? 1 : 0;
                seenWhileDrawing[1] = effects.size();
            }

            @Override
            public void unload() {
                unloaded[0] = true;
            }
        });
        Thread renderer = new Thread(() -> mAnimation.onDraw(new Canvas(
                Bitmap.createBitmap(480, 568, Bitmap.Config.ARGB_8888))));
        renderer.start();
        drawing.await();
        // The touch comes from one thread and the stop from this one, both while the frame is
        // still drawing. The draw saw no unload and no effect, but after both joins unload had run
        // and the touch had added its flare.
        Thread toucher = new Thread(() -> touch(MotionEvent.ACTION_DOWN, 40, 40));
        toucher.start();
        mAnimation.stopPassage();
        toucher.join();
        renderer.join();

        assertEquals(0, seenWhileDrawing[0]);
        assertEquals(0, seenWhileDrawing[1]);
        assertTrue(unloaded[0]);
        assertEquals(1, effects.size());
    }

    @Test
    public void buttonsFillAFourByTwoGridCentredInTheirArea() {
        // 420x220 inside the margins: cells of min(420 / 4, 220 / 2) = 105, centred vertically.
        mControl.layout(0, 0, 440, 240);
        // Each button is 30 px larger than its cell. Button 5, in row 1 and column 1, sits one 105
        // px cell right of and below button 0: 0+105 and 5+105.
        assertBounds(button(0), 0, 5, 135, 140);
        assertBounds(button(5), 105, 110, 240, 245);

        // 420x160: cells of 80, centred horizontally.
        mControl.layout(0, 0, 440, 180);
        // The 320 px grid is centred in 420 px, a 50 px offset. Button 3 starts at 50 + 3*80 =
        // 290, and button 4, the start of row 1, starts at 50, 80.
        assertBounds(button(3), 290, 0, 400, 110);
        assertBounds(button(4), 50, 80, 160, 190);
    }

    private ImageView button(int i) {
        // Buttons are the children of panel_buttons in passage order.
        return (ImageView) ((FrameLayout) mControl.findViewById(R.id.panel_buttons)).getChildAt(i);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta state.
        mAnimation.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void assertBounds(ImageView view, int left, int top, int right, int bottom) {
        assertNotNull(view);
        // All four edges are compared as one string, so a failure shows every edge together.
        assertEquals(left + "," + top + "," + right + "," + bottom,
                view.getLeft() + "," + view.getTop() + "," + view.getRight() + "," + view.getBottom());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
