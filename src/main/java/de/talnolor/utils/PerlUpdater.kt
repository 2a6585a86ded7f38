package de.talnolor.utils

import android.os.Handler

/**
 * Something refreshed again and again on [handler]'s thread: each round calls [update] and posts
 * the next round on [handler].
 */
interface PerlUpdater {
    val handler: Handler

    fun update()
}
