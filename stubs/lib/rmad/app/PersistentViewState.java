package lib.rmad.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the rmad library's persistent view state, which can't be had here. Values outlive
 * the activities and the process, kept in the application's SharedPreferences; the app keeps
 * integers only.
 */
public class PersistentViewState {

    private static final String PREFERENCES_NAME = "persistent_view_state";

    public static boolean containsKey(String key) {
        return getPreferences().contains(key);
    }

    /**
     * A missing key gives 0.
     */
    public static <T> T get(String key, Class<T> type) {
        return type.cast(getPreferences().getInt(key, 0));
    }

    public static void put(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return RmadContext.getApplication().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }
}
