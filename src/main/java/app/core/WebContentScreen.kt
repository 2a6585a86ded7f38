/*
 * Shows a web page in a WebView: newInstance puts the URL, title and info into the fragment
 * arguments, and onCreateView reads them back to set the title and load the page.
 */
package app.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows the web page of the "url" argument under the "title" argument; "info" names what it shows. */
open class WebContentScreen : ScopedFragment() {
    /**
     * Assigned only in onCreateView, so reading it before the view exists throws.
     */
    lateinit var webView: WebView

    /**
     * Null without arguments or a "url" entry, and then the view stays blank.
     */
    open val url: String? get() = arguments?.getString(ARG_URL)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links the page follows inside this view.
        webView.webViewClient = WebViewClient()
        arguments?.getString(ARG_TITLE)?.let { setTitle(it) }
        url?.let { webView.loadUrl(it) }
        return webView
    }

    companion object {
        const val ARG_URL = "url"
        const val ARG_TITLE = "title"
        const val ARG_INFO = "info"

        // OnClickDispatcher: a ticket's error page (kind 17)
        @JvmStatic
        fun create(url: String, title: String?, info: String?, headers: Any?, post: Any?, external: Boolean): WebContentScreen =
            newInstance(url, title, info)

        /**
         * A null title is stored too, and onCreateView then skips setTitle.
         */
        @JvmStatic
        fun newInstance(url: String, title: String?, info: String?): WebContentScreen = WebContentScreen().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
                putString(ARG_INFO, info)
            }
        }
    }
}
