package app.core

import android.webkit.WebView

/** What to do with a web view, by kind: 1 reloads its page. */
class WebViewAction(val webView: WebView, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) webView.reload()
    }
}

/**
 * Work for the ticket shop on the UI thread, by kind: 3, back from the external browser, reloads the
 * shop's page (the purchase may have changed it) unless [url] names another page to show.
 */
class DeferredUiAction(val fragment: TicketWebFragment, val url: String?, val clearHistory: Boolean, val kind: Int) : Runnable {
    override fun run() {
        val webView = fragment.webView ?: return
        if (kind == 3) {
            if (url != null) webView.loadUrl(url) else webView.reload()
            if (clearHistory) webView.clearHistory()
        }
    }
}

/** Opens a ticket link in the shop (kind 1): the shop's context, reconstruction and data become the link's. */
class TicketLinkAction(
    val fragment: TicketWebFragment,
    val addData: String?,
    val url: String,
    val reconKey: String,
    val shpContext: String?,
    val kind: Int,
) : Runnable {
    override fun run() {
        if (kind != 1) return
        fragment.addData = addData
        fragment.reconKey = reconKey
        fragment.shpContext = shpContext
        fragment.webView?.loadUrl(url)
    }
}

/** Shows a result page the shop reported, for the shop context and reconstruction it belongs to. */
class WebResultAction(val fragment: TicketWebFragment, val url: String, val shpContext: String?, val reconKey: String?) : Runnable {
    override fun run() {
        fragment.shpContext = shpContext
        fragment.reconKey = reconKey
        fragment.webView?.loadUrl(url)
    }
}
