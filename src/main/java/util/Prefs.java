package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, in one SharedPreferences file. Text values and whole numbers are kept under
 * separate keys; a key never read before gets the default its callers need.
 */
public class Prefs {
    private static final Map<String, String> TEXT_DEFAULTS = new HashMap<>();
    private static final Map<String, Integer> NUMBER_DEFAULTS = new HashMap<>();

    static {
        TEXT_DEFAULTS.put("last_played", "1");
        TEXT_DEFAULTS.put("AUTO_ROTATED1", "1");
        TEXT_DEFAULTS.put("SHOW_RESUME1", "0");
        TEXT_DEFAULTS.put("multiselected_index", "0:1:5");
        // the list fields that "0:1:5" chooses, and the codes of those it leaves out
        NUMBER_DEFAULTS.put("thumbnail", 0);
        NUMBER_DEFAULTS.put("length", 1);
        NUMBER_DEFAULTS.put("file_extention", 30);
        NUMBER_DEFAULTS.put("resolution", 40);
        NUMBER_DEFAULTS.put("location", 50);
        NUMBER_DEFAULTS.put("size", 5);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_player", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        String fallback = TEXT_DEFAULTS.get(key);
        return prefs(context).getString(key, fallback == null ? "" : fallback);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        Integer fallback = NUMBER_DEFAULTS.get(key);
        return prefs(context).getInt(key, fallback == null ? 0 : fallback);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
