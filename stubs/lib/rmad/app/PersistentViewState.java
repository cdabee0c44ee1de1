package lib.rmad.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the rmad library's persistent view state, which can't be had here. Values outlive
 * the activities and the process, kept in the application's SharedPreferences; integers and
 * strings are stored.
 */
public class PersistentViewState {

    private static final String PREFERENCES_NAME = "persistent_view_state";

    public static boolean containsKey(String key) {
        return getPreferences().contains(key);
    }

    /**
     * Integer.class reads an integer, any other type a string. A missing key gives 0 or null.
     */
    public static <T> T get(String key, Class<T> type) {
        if (type == Integer.class) {
            return type.cast(getPreferences().getInt(key, 0));
        }
        return type.cast(getPreferences().getString(key, null));
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    private static SharedPreferences getPreferences() {
        return RmadContext.getApplication().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }
}
