/*
 * Shows a ticket shop page in a web view whose URL comes from the fragment's arguments. The
 * companion's factories store the URL and title in the argument bundle, with create turning a null
 * URL into an empty one before calling newInstance, and onCreateView reads the URL back when the
 * view is built.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

/** A ticket shop page shown in a web view. */
class TicketWebScreen : TalnolorDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            // A WebViewClient keeps followed links loading inside this view instead of passing
            // them to a browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // requireArguments throws unless the screen was built through newInstance or create; a
            // missing URL becomes an empty string.
            loadUrl(requireArguments().getString(ARG_URL).orEmpty())
        }

    companion object {
        /**
         * The key under which newInstance writes the URL and onCreateView reads it.
         */
        private const val ARG_URL = "TicketWebScreen.url"

        @JvmStatic
        fun newInstance(url: String, title: String, subtitle: String, postData: String?, headers: Map<String, String>?, closeOnBack: Boolean): TicketWebScreen =
            TicketWebScreen().apply { arguments = Bundle().apply { putString(ARG_URL, url); putString("title", title) } }

        // ClickDispatcher: kind 6 opens a ticket link that may be missing (an empty page then).
        @JvmStatic
        fun create(url: String?, title: String, subtitle: String, postData: String?, headers: Map<String, String>?, closeOnBack: Boolean): TicketWebScreen =
            newInstance(url.orEmpty(), title, subtitle, postData, headers, closeOnBack)
    }
}
