package com.obmebex.babyutil.activity;

import android.app.Activity;
import android.view.View;

/**
 * Puts the system UI into low profile on hide() and tells a listener whenever the system UI
 * becomes visible or hidden again, for example after a user touch.
 */
public class SystemUiHider {

    /**
     * Told the new state on every system UI visibility change, once setup() has run.
     */
    public interface OnVisibilityChangeListener {
        public void onVisibilityChange(boolean visible);
    }

    private View mAnchorView;

    /**
     * Extra system UI flags set together with low profile on hide(); 0 adds none.
     */
    private int mFlags;

    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    /**
     * The anchor view carries the system UI visibility, usually the activity's content view.
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(anchorView, flags);
    }

    private SystemUiHider(View anchorView, int flags) {
        mAnchorView = anchorView;
        mFlags = flags;
    }

    public void setup() {
        // This replaces any system UI visibility listener already set on the anchor view.
        mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The listener may be unset or set only after setup(); changes that arrive while
                // it is null are dropped, not replayed.
                if (mOnVisibilityChangeListener != null) {
                    // Only the low-profile bit decides visibility; the extra bits from mFlags are
                    // not checked, so low profile set with them cleared still reports hidden.
                    mOnVisibilityChangeListener.onVisibilityChange(
                            (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0);
                }
            }
        });
    }

    public void hide() {
        // This sets the view's whole flag set, so any other system UI flags on the anchor are
        // cleared.
        mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | mFlags);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;
    }
}
