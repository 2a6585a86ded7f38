package de.talnolor.utils

import android.util.Log
import java.io.Closeable
import java.io.IOException

object StreamUtils {
    /** Closes [stream], if any; a failure to close is only logged. */
    @JvmStatic
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            Log.w("StreamUtils", "Closing a stream failed", e)
        }
    }
}
