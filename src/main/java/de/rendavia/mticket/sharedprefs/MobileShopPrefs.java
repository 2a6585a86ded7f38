/*
 * Reads and writes single shop settings in the "mobile_shop" preferences file, using each key's
 * enum name as the preference key; each write is its own apply, so it is visible in memory at once
 * and saved later.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The shop's plain settings, by key. */
public final class MobileShopPrefs {
    private MobileShopPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mobile_shop", Context.MODE_PRIVATE);
    }

    public static void put(Context context, MobileShopPrefKey key, Boolean value) {
        prefs(context).edit().putBoolean(key.name(), value).apply();
    }

    public static void put(Context context, MobileShopPrefKey key, String value) {
        prefs(context).edit().putString(key.name(), value).apply();
    }

    public static void put(Context context, MobileShopPrefKey key, Long value) {
        prefs(context).edit().putLong(key.name(), value).apply();
    }

    public static int getInt(Context context, MobileShopPrefKey key, int defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return prefs(context).getInt(key.name(), defaultValue);
    }

    public static void putBoolean(Context context, MobileShopPrefKey key, boolean value) {
        // The primitive is boxed and goes to the Boolean overload, so it is stored as a boolean.
        put(context, key, value);
    }

    public static void remove(Context context, MobileShopPrefKey key) {
        prefs(context).edit().remove(key.name()).apply();
    }

    public static boolean getBoolean(Context context, MobileShopPrefKey key, boolean defaultValue) {
        return prefs(context).getBoolean(key.name(), defaultValue);
    }

    public static String getString(Context context, MobileShopPrefKey key, String defaultValue) {
        return prefs(context).getString(key.name(), defaultValue);
    }
}
