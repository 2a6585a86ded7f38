package app.core

import android.content.Context

/** Keeps the client info that the server last sent in the app's preferences. */
object ClientInfoProvider {
    const val PREFERENCES = "clientinfo"
    const val KEY_VERSION_STATE = "versionstate"

    fun getCurrentClientInfo(context: Context): ClientInfo {
        val state = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getString(KEY_VERSION_STATE, null)
        return ClientInfo(ClientInfo.VersionState.values().firstOrNull { it.name == state } ?: ClientInfo.VersionState.OK)
    }
}
