/*
 * Checks that an activity of this base class sets its content view to low profile after a delay,
 * and again after the system UI shows.
 */
package com.obmebex.babyutil.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LowProfileFragmentActivityTest {

    @Test
    public void systemUiGoesLowProfileAfterTheDelayAndAgainAfterItShows() {
        View content = Robolectric.buildActivity(LowProfileFragmentActivity.class).setup().get()
                .findViewById(android.R.id.content);
        // The delay is 500 ms: at 499 nothing is set, and one more millisecond sets low profile.
        idle(499);
        assertEquals(0, content.getSystemUiVisibility());
        idle(1);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, content.getSystemUiVisibility());

        // The system shows its UI again, as on a touch, and tells the views.
        content.setSystemUiVisibility(0);
        content.dispatchSystemUiVisibilityChanged(0);
        // The visibility change starts the same 500 ms wait over.
        idle(499);
        assertEquals(0, content.getSystemUiVisibility());
        idle(1);
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, content.getSystemUiVisibility());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
