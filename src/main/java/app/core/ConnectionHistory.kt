/*
 * Keeps each search as a JSON string in one preference key and mirrors the parsed list in
 * LiveData. Each add reads the array, rewrites it whole and posts the new list. Strings that don't
 * parse back as ConnectionRequestParams stay stored but are left out of items.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import org.json.JSONArray

/**
 * The recent connection searches, newest first, kept in the app's preferences. A search equal to
 * one already kept moves to the top; the oldest fall off beyond [MAX_ENTRIES].
 */
class ConnectionHistory private constructor(private val context: Context) {

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val liveItems = MutableLiveData<List<ConnectionRequestParams>>(load())

    val items: LiveData<List<ConnectionRequestParams>>
        get() = liveItems

    @Synchronized
    fun add(params: ConnectionRequestParams) {
        val json = params.toJson(0)
        // Duplicates are matched by their JSON text, so two searches count as equal only when
        // toJson(0) gives the same string. Example: 20 kept plus a new one makes 21, and take
        // drops the oldest.
        val entries = stored().filter { it != json }.toMutableList()
        entries.add(0, json)
        val kept = entries.take(MAX_ENTRIES)
        prefs.edit().putString(KEY, JSONArray(kept).toString()).apply()
        liveItems.postValue(kept.mapNotNull { ConnectionRequest.fromJson(it) as? ConnectionRequestParams })
    }

    private fun stored(): List<String> {
        // With nothing stored yet the history starts as an empty array.
        val array = JSONArray(prefs.getString(KEY, null) ?: "[]")
        return List(array.length()) { array.getString(it) }
    }

    private fun load(): List<ConnectionRequestParams> =
        stored().mapNotNull { ConnectionRequest.fromJson(it) as? ConnectionRequestParams }

    companion object {
        private const val PREFS = "connection_history"
        private const val KEY = "requests"
        const val MAX_ENTRIES = 20

        @JvmStatic
        val instance: ConnectionHistory by lazy { ConnectionHistory(MainConfig.instance.context) }
    }
}
