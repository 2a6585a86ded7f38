/*
 * Looks up the logged request for an entry and stores in the shared reference its hciMethod query
 * parameter, else the URI host, else an empty string.
 */
package app.core

import android.net.Uri
import de.talnolor.utils.logger.RequestLogger
import kotlin.jvm.internal.Ref

class LogUrlParseCoroutine(private val entry: LogEntryAdapter.RequestEntry, private val methodRef: Ref.ObjectRef<String?>) {

    suspend fun run() {
        val requestData = RequestLogger.getInstance().getRequest(entry.requestId)
        val uri = Uri.parse(requestData.url)
        methodRef.element = uri.getQueryParameter("hciMethod") ?: uri.host ?: ""
    }
}
