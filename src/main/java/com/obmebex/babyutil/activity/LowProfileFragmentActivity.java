/*
 * Hides the system UI of a FragmentActivity shortly after it appears, and again each time the UI
 * becomes visible. onCreate gets a SystemUiHider for the content view and registers a listener
 * that schedules a hide whenever the UI turns visible. onResume also schedules a hide. Both paths
 * go through delayedHide, which posts mHideRunnable on mHideHandler after mAutoHideDelayMillis.
 */
package com.obmebex.babyutil.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * Activity with low profile (half immersive) overlay. The overlay will be hidden after 0.5 seconds.
 */
public class LowProfileFragmentActivity extends FragmentActivity {
    private static final int HIDER_FLAGS = 0;
    private static final int DEFAULT_AUTO_HIDE_DELAY_MILLIS = 500;
    
    private SystemUiHider mSystemUiHider;
    private int mAutoHideDelayMillis = DEFAULT_AUTO_HIDE_DELAY_MILLIS;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSystemUiHider = SystemUiHider.getInstance(this, findViewById(android.R.id.content), HIDER_FLAGS);
        mSystemUiHider.setup();
        mSystemUiHider
            .setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
                @Override
                public void onVisibilityChange(boolean visible) {
                    if (visible) {
                        // Schedule a hide().
                        delayedHide();
                    }
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();
        delayedHide();
    }

    /**
     * The new delay applies from the next scheduled hide; a hide already posted keeps the delay it
     * was posted with.
     */
    public void setAutoHideDelay(int delayMillis) {
        mAutoHideDelayMillis = delayMillis;
    }
    
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    private void delayedHide() {
        // Dropping any pending runnable first makes repeated calls restart the countdown instead
        // of stacking several hides.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, mAutoHideDelayMillis);
    }
}
