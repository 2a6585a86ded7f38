package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * The system file chooser for a web page's file input: launched with the page's chooser parameters, its
 * result (or null when cancelled) goes to the page's callback. Made before its caller starts.
 */
open class FileChooserLauncher(caller: ActivityResultCaller) {
    private var pending: ValueCallback<Array<Uri>?>? = null
    private val launcher = caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onResult)

    @Suppress("UNCHECKED_CAST")
    fun <T : Array<Uri>?> launchFileChooser(webView: WebView, callback: ValueCallback<T>, params: WebChromeClient.FileChooserParams) {
        // A chooser still open is answered as cancelled, so its page does not wait for ever.
        pending?.onReceiveValue(null)
        pending = callback as ValueCallback<Array<Uri>?>
        launcher.launch(params.createIntent())
    }

    private fun onResult(result: ActivityResult) {
        val callback = pending ?: return
        pending = null
        callback.onReceiveValue(if (result.resultCode == Activity.RESULT_OK) pickedFiles(result.data) else null)
    }

    /** The files a chooser's answer names: its several picks, else its one, else none (null). */
    private fun pickedFiles(data: Intent?): Array<Uri>? {
        val clip = data?.clipData
        if (clip != null && clip.itemCount > 0) return Array(clip.itemCount) { clip.getItemAt(it).uri }
        return data?.data?.let { arrayOf(it) }
    }

    // CallbackAdapter2 kind 7: the page's callback that waits for the chosen files.
    val filePathCallback: ValueCallback<Array<Uri>?>?
        get() = pending
}

/** The file chooser of a fragment's web page. */
class WebFileChooser(fragment: Fragment) : FileChooserLauncher(fragment) {
    fun showFileChooser(webView: WebView, callback: ValueCallback<Array<Uri>?>, params: WebChromeClient.FileChooserParams) =
        launchFileChooser(webView, callback, params)
}
