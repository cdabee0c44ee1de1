package com.obmebex.song;

import com.obmebex.babyutil.activity.LowProfileFragmentActivity;

/**
 * Base of the app's screens: each runs with the system UI in low profile.
 */
public class BaseActivity extends LowProfileFragmentActivity {
}
