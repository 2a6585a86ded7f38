package app.core

import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Opens a page's new window (target="_blank", window.open) in the page's own view: only when the user
 * asked for it, the new window's first URL is loaded in [WebView] that asked.
 */
object WebViewWindowHelper {
    @JvmStatic
    fun createWindow(view: WebView?, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        if (view == null || resultMsg == null || !isUserGesture) return false
        val window = WebView(view.context)
        window.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(window: WebView, request: WebResourceRequest): Boolean {
                view.loadUrl(request.url.toString())
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        return true
    }
}
