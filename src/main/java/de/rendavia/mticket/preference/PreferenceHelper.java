/*
 * Thin static wrappers around MobileShopPrefs for boolean and text settings, looked up by
 * MobileShopPrefKey.
 */
package de.rendavia.mticket.preference;

import android.content.Context;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

/** The shop's settings by key (MobileShopPrefs); a null text removes the setting. */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static boolean getPreference(Context context, MobileShopPrefKey key, boolean defaultValue) {
        // defaultValue is passed unchanged to MobileShopPrefs.getBoolean.
        return MobileShopPrefs.getBoolean(context, key, defaultValue);
    }

    public static void setPreference(Context context, MobileShopPrefKey key, boolean value) {
        MobileShopPrefs.putBoolean(context, key, value);
    }

    public static void setPreference(Context context, MobileShopPrefKey key, String value) {
        // A null value removes the key instead of storing null, so a later read finds the setting
        // unset.
        if (value == null) {
            MobileShopPrefs.remove(context, key);
        } else {
            MobileShopPrefs.put(context, key, value);
        }
    }
}
