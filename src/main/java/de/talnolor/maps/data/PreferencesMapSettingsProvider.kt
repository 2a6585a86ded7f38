package de.talnolor.maps.data

import android.content.Context
import core.base.maps.settings.MapSettingsProvider

/** The settings of the map of type [mapType], kept in the app's preferences so they outlast the screen and the app. */
class PreferencesMapSettingsProvider(context: Context, mapType: String) : MapSettingsProvider {
    private val preferences = context.applicationContext.getSharedPreferences("haf_map_settings_$mapType", Context.MODE_PRIVATE)

    override fun isEnabled(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    override fun setEnabled(key: String, enabled: Boolean) {
        preferences.edit().putBoolean(key, enabled).apply()
    }
}
