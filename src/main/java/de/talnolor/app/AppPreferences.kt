/*
 * Keeps each connection group's expanded flag in private shared preferences, under
 * "group_expanded_" plus the group's id. The instance is built on first use from MainConfig's
 * context, so MainConfig.init must have run.
 */
package de.talnolor.app

import android.content.Context

/** Choices of the user kept between starts, such as which connection groups are expanded. */
class AppPreferences private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun setGroupExpanded(groupId: String, expanded: Boolean) = prefs.edit().putBoolean("group_expanded_$groupId", expanded).apply()

    /**
     * A group never stored gives the caller's default.
     */
    fun isGroupExpanded(groupId: String, default: Boolean): Boolean = prefs.getBoolean("group_expanded_$groupId", default)

    companion object {
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance(): AppPreferences = instance ?: AppPreferences(MainConfig.instance.context).also { instance = it }
    }
}
