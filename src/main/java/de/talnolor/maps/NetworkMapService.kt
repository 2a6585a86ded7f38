package de.talnolor.maps

import app.core.ErrorCode
import java.util.concurrent.CopyOnWriteArrayList

/** Loads the network maps; failures go to every [Listener]. */
class NetworkMapService {
    val listeners = CopyOnWriteArrayList<Listener>()
    var loading = false
        private set

    fun interface Listener {
        fun onError(code: ErrorCode)

        // ClickDispatcher: told the ids of the maps still waiting when the queue changes.
        fun onQueueChanged(pendingMaps: Set<String>) {}
    }

    // ClickDispatcher: kind 2 cancels a running map download or takes a waiting one off the queue.
    /** The maps to download in order; the first is the one loading. */
    val downloadQueue: MutableList<app.core.NetworkMap> = java.util.Collections.synchronizedList(ArrayList())

    /** The ids of the maps waiting or loading. */
    val pendingMaps: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** The thread downloading the first map of the queue; null while none loads. */
    @Volatile var downloadThread: DownloadThread? = null

    /** Downloads [map]; a cancelled download keeps nothing. */
    class DownloadThread(val map: app.core.NetworkMap, private val service: NetworkMapService) : Thread() {
        @Volatile var inputStream: java.io.InputStream? = null
        @Volatile var cancelled = false

        override fun run() {
            try {
                val url = map.url ?: return
                java.net.URL(url).openStream().use { stream ->
                    inputStream = stream
                    val buffer = ByteArray(8192)
                    while (!cancelled && stream.read(buffer) >= 0) { }
                }
            } catch (e: java.io.IOException) {
                if (!cancelled) service.listeners.forEach { it.onError(ErrorCode.DOWNLOAD_FAILED) }
            } finally {
                inputStream = null
                service.finished(this)
            }
        }
    }

    /** Hands the service to a screen bound to it. */
    inner class LocalBinder : android.os.Binder() {
        val service: NetworkMapService get() = this@NetworkMapService
    }

    /** Starts the first map of the queue when nothing loads. */
    @Synchronized
    fun processQueue() {
        if (downloadThread != null) return
        val next = downloadQueue.firstOrNull() ?: return
        downloadThread = DownloadThread(next, this).also { it.start() }
    }

    @Synchronized
    private fun finished(thread: DownloadThread) {
        if (downloadThread !== thread) return
        downloadThread = null
        downloadQueue.remove(thread.map)
        pendingMaps.remove(thread.map.id)
        listeners.forEach { it.onQueueChanged(pendingMaps) }
        processQueue()
    }

    companion object {
        @JvmStatic
        fun setLoading(service: NetworkMapService, loading: Boolean) {
            service.loading = loading
        }
    }
}
