/*
 * Keeps Robolectric controllers as a back stack and passes lifecycle steps along when one screen
 * starts another or the user goes back. Surface callbacks that no window triggers here are called
 * by hand as a screen appears or leaves. Time moves in short real-time slices, so other threads
 * and looper tasks advance together. Screens are named by walking the window's view tree, and
 * those names serve both tapping and the printed report.
 */
package com.obmebex.song;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmebex.babyutil.AudioHelper;
import com.obmebex.song.passage.Passage;
import com.obmebex.song.play.AnimationDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric the way a device would: starts the manifest's launcher activity,
 * then takes the steps of -Dsteps in order. A step is a tappable view's name as printed, "x,y"
 * for a tap at that point, "back", or a number of milliseconds to let pass in real time. After
 * each step it prints the screen and saves it as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The shown activity's controller is on top; open pushes, while back and the final cleanup
     * pop.
     */
    private final ArrayDeque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        MediaHost.install();
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        show(0);
        // An empty or missing property gives no steps, so only screen 0 is shown and saved.
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            System.out.println("> " + step);
            if (step.matches("\\d+")) {
                pass(Long.parseLong(step));
            } else if (step.equals("back")) {
                // Back destroys the top activity, then restarts and resumes the one below and
                // creates its surfaces again.
                close(mStack.pop());
                mStack.peek().restart().resume();
                createSurfaces(current(), true);
            } else {
                tap(step);
            }
            // Gives posted work 100 ms, then checks for a started activity; if there is one, the
            // current screen loses its surfaces and is paused and stopped before the new one is
            // set up on top.
            pass(100);
            Intent started = shadowOf(current()).getNextStartedActivity();
            if (started != null) {
                createSurfaces(current(), false);
                mStack.peek().pause().stop();
                open(started);
            }
            show(++n);
        }
        // Closes the remaining activities from the top, so each surface callback is told of its
        // destroy.
        while (!mStack.isEmpty()) {
            close(mStack.pop());
        }
    }

    private Activity current() {
        return mStack.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component; setup() takes the activity through
        // to resumed before its surfaces are created.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        mStack.push(Robolectric.buildActivity(type, intent).setup());
        createSurfaces(current(), true);
    }

    private void close(ActivityController<? extends Activity> controller) {
        // Surfaces are destroyed before the lifecycle is wound down to destroyed.
        createSurfaces(controller.get(), false);
        controller.pause().stop().destroy();
    }

    /** A device creates a SurfaceView's surface while its window shows, and destroys it after. */
    private static void createSurfaces(Activity activity, boolean created) {
        for (View view : views(activity.getWindow().getDecorView()).values()) {
            if (view instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view)
                        .getFakeSurfaceHolder();
                // Every callback registered on the fake holder is told; a view with none is left
                // alone.
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    if (created) {
                        callback.surfaceCreated(holder);
                    } else {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
        }
    }

    /** Lets time pass on the main looper and the wall clock together. */
    private static void pass(long millis) throws InterruptedException {
        // Time moves in 20 ms slices, rounding up: 50 ms runs three slices, 60 ms in all.
        for (long done = 0; done < millis; done += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void tap(String step) {
        View root = current().getWindow().getDecorView();
        int x, y;
        // An x,y step is used as given; a name is looked up among the tappable views and tapped at
        // its centre in window coordinates.
        if (step.matches("\\d+,\\d+")) {
            x = Integer.parseInt(step.split(",")[0]);
            y = Integer.parseInt(step.split(",")[1]);
        } else {
            View view = tappable(root).get(step);
            if (view == null) {
                throw new IllegalArgumentException("nothing to tap named " + step);
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            x = location[0] + view.getWidth() / 2;
            y = location[1] + view.getHeight() / 2;
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a click; each event is recycled once
        // dispatched.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void show(int n) throws Exception {
        Activity activity = current();
        View root = activity.getWindow().getDecorView();
        // The music is reported from channel 1, where PlayActivity plays it, and the passage sound
        // from channel 6.
        System.out.println("screen " + n + ": " + activity.getClass().getSimpleName()
                + ", music " + (AudioHelper.isPlaying(1) ? "playing" : "off")
                + ", passage sound " + (AudioHelper.isPlaying(6) ? "playing" : "off"));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("  tappable: " + String.join(", ", tappable(root).keySet()));

        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The decor view is drawn as laid out, and each AnimationDisplay's frame is then painted
        // over it at its window position.
        root.draw(canvas);
        for (View view : views(root).values()) {
            if (view instanceof AnimationDisplay) {
                // The display's own thread draws it on a device; here its onDraw draws a frame.
                Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                ((AnimationDisplay) view).onDraw(new Canvas(frame));
                int[] location = new int[2];
                view.getLocationInWindow(location);
                canvas.drawBitmap(frame, location[0], location[1], null);
            }
        }
        // The target directory must already exist, since FileOutputStream creates no directories.
        File file = new File("target/screen-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    /** The visible views that take a tap, by their id's name, their text or their passage. */
    private static Map<String, View> tappable(View root) {
        // Keeps traversal order; isShown also leaves out a view whose parent is hidden.
        Map<String, View> result = new LinkedHashMap<>();
        for (Map.Entry<String, View> entry : views(root).entrySet()) {
            View view = entry.getValue();
            if (view.hasOnClickListeners() && view.isShown()) {
                result.put(entry.getKey(), view);
            }
        }
        return result;
    }

    private static Map<String, View> views(View root) {
        Map<String, View> result = new LinkedHashMap<>();
        collect(root, result);
        return result;
    }

    private static void collect(View view, Map<String, View> result) {
        String name;
        // A Passage tag's name comes first, then the entry name of an id above 0x7f000000 (the
        // app's own resources), then the view's text with spaces turned to underscores so it fits
        // in one whitespace-split step, and otherwise the class name and identity hash.
        if (view.getTag() instanceof Passage) {
            name = ((Passage) view.getTag()).getName();
        } else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            name = view.getResources().getResourceEntryName(view.getId());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name = ((TextView) view).getText().toString().replace(' ', '_');
        } else {
            name = view.getClass().getSimpleName() + "@" + System.identityHashCode(view);
        }
        // Parents go in before their children; a later view with the same name replaces the
        // earlier one but keeps its place in the order.
        result.put(name, view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }
}
