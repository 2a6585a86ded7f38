/*
 * Bridges WebView chrome events to app code. Page progress and titles go to the supplied
 * WebViewCallback, new-window requests go to WebViewWindowHelper, and file chooser requests go to
 * a FileChooserLauncher created once from the given ActivityResultCaller.
 */
package app.core

import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller

class FileChooserChromeClient(
    activityResultCaller: ActivityResultCaller,
    @JvmField val callback: WebViewCallback,
) : WebChromeClient() {
    @JvmField
    val fileChooserLauncher: FileChooserLauncher
    init {
        fileChooserLauncher = FileChooserLauncher(activityResultCaller)
    }
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        callback.onProgress(newProgress)
    }
    override fun onReceivedTitle(view: WebView, title: String) {
        callback.onTitle(title)
    }

    override fun onCreateWindow(
        view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?,
    ): Boolean = WebViewWindowHelper.createWindow(view, isUserGesture, resultMsg)

    override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        fileChooserLauncher.launchFileChooser(webView, filePathCallback, fileChooserParams)
        // Returning true tells WebView the chooser request has been taken over, so
        // filePathCallback must later receive a value, with null meaning cancel.
        return true
    }

    /**
     * Only onProgress must be implemented, because onTitle defaults to doing nothing.
     */
    abstract class WebViewCallback {
        abstract fun onProgress(progress: Int)
        open fun onTitle(title: String?) {}
    }
}
