package de.talnolor.notification.storage

import android.content.Context
import app.core.PushAboRepository
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushSubscription
import de.talnolor.data.push.PushDatabase
import java.util.Vector

/**
 * The push subscriptions by key (their ids), with the messages the push database keeps for each, and the screen
 * state saved with an interval subscription's request.
 */
object PushStorage {
    @JvmStatic
    fun getKeys(context: Context): Vector<String> = Vector(PushAboRepository.getInstance().store.keys.sorted())

    /** The subscription [key] with its messages; null when it is kept no more. */
    @JvmStatic
    fun getSubscription(context: Context, key: String): PushSubscription? {
        val abo = PushAboRepository.getInstance().getById(key) ?: return null
        val database = PushDatabase.getInstance(context)
        val events = if (abo is IntervalPushAbo) database.getIntervalAboWithEvents(abo).events else database.getEvents(key)
        return PushSubscription(abo, events)
    }

    @JvmStatic
    fun getSavedState(context: Context, key: String): String? =
        context.getSharedPreferences("push_saved_state", Context.MODE_PRIVATE).getString(key, null)

    @JvmStatic
    fun setSavedState(context: Context, key: String, state: String?) {
        context.getSharedPreferences("push_saved_state", Context.MODE_PRIVATE).edit().putString(key, state).apply()
    }
}
