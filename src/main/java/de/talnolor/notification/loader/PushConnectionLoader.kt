package de.talnolor.notification.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.Connection
import app.core.ConnectionRequest
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushSubscription
import de.talnolor.data.request.connection.RequestContext

/**
 * Loads the connection a connection subscription watches: the one the subscription keeps, with its request; a
 * subscription without one fails. The callback hears on the main thread, unless [cancel] came first.
 */
class PushConnectionLoader(private val context: Context, private val subscription: PushSubscription) {
    interface Callback {
        fun onConnectionLoaded(connection: Connection, request: ConnectionRequest?, contact: RequestContext)

        fun onLoadFailed()
    }

    @Volatile
    private var cancelled = false

    fun load(callback: Callback) {
        Handler(Looper.getMainLooper()).post {
            if (cancelled) return@post
            val abo = subscription.abo as? ConnectionPushAbo
            if (abo == null) {
                callback.onLoadFailed()
            } else {
                callback.onConnectionLoaded(abo.connection, abo.requestParams, RequestContext(abo.connection.reconstructionKey))
            }
        }
    }

    fun cancel() {
        cancelled = true
    }
}
