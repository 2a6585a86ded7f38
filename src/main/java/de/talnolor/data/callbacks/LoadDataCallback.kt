package de.talnolor.data.callbacks

import app.core.LoadError

/** Hears how a load ended (RouteLoadTask). */
interface LoadDataCallback {
    fun onLoadingComplete()
    fun onLoadingError(error: LoadError)
}
