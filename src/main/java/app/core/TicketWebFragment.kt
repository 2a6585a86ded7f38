/*
 * Shows a ticket shop in a WebView and bridges it to the app through a JavaScript interface and
 * authentication helpers. newInstance stores the shop parameters as arguments. onAttach reads
 * them, appends app query parameters to the URL, installs back handling and attaches the helpers,
 * and onDetach undoes those registrations. onCreateView must come after onAttach, because the
 * WebView loads that built URL and wires the JS bridge with the helpers created there. Links
 * leaving the start page's host go to an external browser. openedExternalBrowser then lets
 * onResume post a follow-up action once.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.EosTicketAuthenticationHelper
import de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.utils.AppUtils
import de.talnolor.utils.extension.setupDarkmode
import java.util.HashMap

open class TicketWebFragment : ScopedFragment() {
    /**
     * Holds the URL built in onAttach, and stays empty when no arguments were given; link routing
     * compares hosts against it.
     */
    var url = ""
    companion object {
        const val STATE_NONE = 0

        @JvmStatic
        fun newInstance(url: String, shpContext: String, reconKey: String?, addData: String?, provider: String?, leaveDialog: Boolean): TicketWebFragment {
            val args = Bundle()
            args.putString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_URL", url)
            args.putString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_SHP_CTX", shpContext)
            args.putString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_RECON_KEY", reconKey)
            args.putString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_ADD_DATA", addData)
            args.putString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_PROVIDER", provider)
            args.putBoolean("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LEAVE_DIALOG", leaveDialog)
            val result = TicketWebFragment()
            result.setArguments(args)
            return result
        }
    }
    var shpContext: String? = null
    var reconKey: String? = null
    var addData: String? = null
    var provider: String? = null
    var leaveDialog = false
    /**
     * The browser manager is loaded by class name at construction. Any failure, such as the class
     * being absent, falls back to EmptyBrowserManager, so the field is never null.
     */
    val browserManager: ExternalBrowserManager = try {
            Class.forName("de.talnolor.web.ChromeCustomTabsExternalBrowserManager").newInstance() as ExternalBrowserManager
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            EmptyBrowserManager()
        }
    var eosRequestHelper: EosDataRequestHelper? = null
    var openedExternalBrowser: Boolean = false
    /**
     * Both flags are reset on every onResume, so they only describe the time since the last
     * resume.
     */
    var resumeHandled: Boolean = false
    var fileChooserHelper: WebFileChooser? = null
    /**
     * Keyed "eos_shop" and "openid"; the same map is handed to the JS interface in onCreateView.
     */
    val authHelpers = HashMap<String, TicketAuthenticationHelper>()
    var webView: WebView? = null

    override fun hasInternalBackStates(): Boolean {
        // Needs the WebView to exist, so it only works between onCreateView and onDestroyView.
        return webView!!.canGoBack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (requireActivity() is ScreenCallbackHost) {
            (requireActivity() as ScreenCallbackHost).registerCallback(TicketScreenCallback(this))
        }
        val args = getArguments()
        if (args != null) {
            // The URL argument must be present; a missing one throws here.
            val urlStr = args.getString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_URL")!!
            val urlBuilder = Uri.parse(urlStr).buildUpon()
            // A LinkedHashMap keeps the query parameters in insertion order: appType, lang,
            // appVersion, clientId.
            val params = LinkedHashMap<String, String?>()
            params["appType"] = "android"
            params["lang"] = UrlTemplate.resolveUrl(context, "<LANG2>")
            val context2 = context
            var packageInfo: PackageInfo? = null
            var name = context2.packageName
            packageInfo = try {
                AppContextHolder.from(context2).context.packageManager.getPackageInfo(name, 128)
            } catch (e: PackageManager.NameNotFoundException) {
                // When the package lookup fails, appVersion becomes an empty string and is
                // therefore left out of the URL.
                null
            }
            params["appVersion"] = packageInfo?.versionCode?.toString() ?: ""
            params["clientId"] = AppConfig.instance.getString("TICKETING_CLIENT_ID", "")
            for (param in params) {
                // Empty values are skipped. An unset TICKETING_CLIENT_ID of "" adds no clientId
                // parameter, while the other set values are still appended in order.
                if (param.value!!.isNotEmpty()) {
                    urlBuilder.appendQueryParameter(param.key, param.value)
                }
            }
            url = urlBuilder.build().toString()
            shpContext = args.getString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_SHP_CTX")
            reconKey = args.getString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_RECON_KEY")
            addData = args.getString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_ADD_DATA")
            provider = args.getString("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_PROVIDER")
            leaveDialog = args.getBoolean("de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LEAVE_DIALOG")
        }
        browserManager.bind()
        handlesBackNavigation = true
        // The callback is bound to this fragment's lifecycle. It first walks back through the
        // WebView history, then asks before leaving if leaveDialog is set, and otherwise navigates
        // back directly.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true /* enabled by default */) {
           override fun handleOnBackPressed() {
               if (webView!!.canGoBack()) {
                   webView!!.goBack()
               } else if (leaveDialog) {
                   // The negative button has no listener, so "no" only closes the dialog and keeps
                   // the page.
                   AlertDialog.Builder(requireContext()).setTitle(title).setMessage(getString(R.string.haf_ticket_leave_dialog_question)).setPositiveButton(getString(R.string.haf_yes), DialogClickListener(3, this@TicketWebFragment, Unit)).setNegativeButton(getString(R.string.haf_no), null).setCancelable(true).show()
               } else {
                   CommonUtils.getNavigation(this@TicketWebFragment).navigateBack()
               }
           }
            })
        // The EOS helpers exist only while TicketingUtils.isEnabled(3) holds; otherwise
        // eosRequestHelper stays null and the JS interface gets null.
        if (TicketingUtils.isEnabled(3)) {
            authHelpers.put("eos_shop", EosTicketAuthenticationHelper(this.requireActivity(), this@TicketWebFragment))
            eosRequestHelper = EosDataRequestHelper(this.requireActivity(), this@TicketWebFragment)
        }
        if (AuthProviders.providers.containsKey("de.talnolor.auth.TOKEN")) {
            authHelpers["openid"] = OpenidTicketAuthenticationHelper(this.requireActivity(), this@TicketWebFragment)
        }
        // Every registered helper is attached once the map has been filled.
        for (authHelper in authHelpers.values) {
            authHelper.attach()
        }
        val eosHelper = eosRequestHelper
        eosHelper?.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because the chrome client's file chooser dereferences it without a check.
        fileChooserHelper = WebFileChooser(this@TicketWebFragment)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_web, container, false)
        val webView = root.findViewById<WebView>(R.id.ticket_web_content)
        this@TicketWebFragment.webView = webView
        // Pages are never served from cache, and JavaScript is on for the bridge. Multiple-window
        // support makes the WebView route new windows through onCreateWindow below.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportMultipleWindows(true)
        val js_webviewticketing = TicketingJsInterface(this.viewLifecycleOwner, this.requireActivity(), CommonUtils.getNavigation(this), shpContext, reconKey, addData, provider, authHelpers, eosRequestHelper, WebViewAction(webView, 1))
        webView.addJavascriptInterface(js_webviewticketing, "WebViewTicketing")
        val webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                return WebViewWindowHelper.createWindow(view, isUserGesture, resultMsg)
            }
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // Empty titles are ignored, so the last non-empty page title stays on the fragment
                // and activity.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title)
                    requireActivity().setTitle(title)
                }
            }

            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>?>, params: FileChooserParams): Boolean {
                // Returning true tells the WebView that the callback will be answered by the file
                // chooser helper.
                fileChooserHelper!!.showFileChooser(view, callback, params)
                return true
            }
        }
        webView.webChromeClient = webChromeClient
        val webViewClient = object : BaseWebViewClient(requireContext()) {
            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                // Back-state listeners are only told about history changes while the fragment is
                // added, because the navigation lookup needs an attached fragment.
                if (this@TicketWebFragment.isAdded()) {
                    val li = CommonUtils.getNavigation(this@TicketWebFragment).backStateListeners
                    for (listener in li) {
                        listener.onBackStateChanged()
                    }
                }
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                var description = description
                // When the device is offline, the WebView's own error text is replaced by the
                // app's offline message.
                if (!AppUtils.isDeviceOnline(requireContext())) {
                    description = requireContext().getString(R.string.haf_error_device_offline)
                }
                view.loadDataWithBaseURL(null, "<html><head><title>" + requireContext().getResources().getString(R.string.haf_error_caption) + "</title></head><body><h4>" + requireContext().getResources().getString(R.string.haf_error_caption) + "</h4><p>" + description + "</p></body></html>", "text/html", "UTF-8", null)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                val host = uri.host
                val originalUri = Uri.parse(this@TicketWebFragment.url)
                val requiredHost = originalUri.host
                // Hosts are compared ignoring case, and URLs without a host fall through to the
                // base client. For a link to a different host, true is returned so the WebView
                // does not load it. It opens externally, or an alert shows when no browser accepts
                // it.
                if (host != null && !host.equals(requiredHost, ignoreCase = true)) {
                    if (!browserManager.openUrl(requireContext(), url)) {
                        AlertDialog.Builder(requireContext()).setTitle(R.string.haf_error_caption).setMessage(R.string.haf_error_no_browser_installed).setPositiveButton(R.string.haf_ok, null).show()
                    } else {
                        openedExternalBrowser = true
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        webView.webViewClient = webViewClient
        setupDarkmode(webView)
        // Loads the URL with the query parameters added in onAttach.
        webView.loadUrl(this@TicketWebFragment.url)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed with its view, and the reference is cleared so nothing reaches
        // a destroyed WebView.
        webView?.destroy()
        webView = null
    }

    override fun onDetach() {
        super.onDetach()
        if (requireActivity() is ScreenCallbackHost) {
            (requireActivity() as ScreenCallbackHost).unregisterCallback()
        }
        val manager = browserManager
        // Fails early when the fragment has no context any more
        requireContext()
        manager.unbind()
        // Each helper is cleared before it is detached.
        for (authHelper in authHelpers.values) {
            authHelper.clear()
            authHelper.detach()
        }
        // Only "eos_shop" is removed from the map; a later onAttach puts both entries again,
        // replacing any left over.
        authHelpers.remove("eos_shop")
        val eosHelper = eosRequestHelper
        eosHelper?.detach()
    }

    override fun onResume() {
        super.onResume()
        // After returning from an external browser, the deferred action is posted once unless
        // resumeHandled was set meanwhile.
        if (openedExternalBrowser && !resumeHandled) {
            AppUtils.runOnUiThread(DeferredUiAction(this@TicketWebFragment, null, true, 3))
        }
        openedExternalBrowser = false
        resumeHandled = false
    }

    fun openTicketLink(url: String, shpContext: String?, reconKey: String, addData: String?) {
        // The action is posted through AppUtils.runOnUiThread, so this method can be called from
        // any thread.
        AppUtils.runOnUiThread(TicketLinkAction(this@TicketWebFragment, addData, url, reconKey, shpContext, 1))
    }

    fun notifyWebViewResult(url: String, shpContext: String?, reconKey: String?) {
        // Like openTicketLink, the result action is posted to the UI thread, not run in place.
        AppUtils.runOnUiThread(WebResultAction(this@TicketWebFragment, url, shpContext, reconKey))
    }
}
