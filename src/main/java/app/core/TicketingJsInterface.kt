package app.core

import android.app.Activity
import android.webkit.JavascriptInterface
import androidx.lifecycle.LifecycleOwner
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.utils.AppUtils

/**
 * The ticket shop page's bridge to the app (`WebViewTicketing` in the page's script): it reads what the
 * shop was opened with and may close the shop or reload its page.
 */
class TicketingJsInterface(
    val lifecycleOwner: LifecycleOwner,
    val activity: Activity,
    val navigation: TariffArgs,
    private val shpContext: String?,
    private val reconKey: String?,
    private val addData: String?,
    private val provider: String?,
    val authHelpers: HashMap<String, TicketAuthenticationHelper>,
    val eosRequestHelper: EosDataRequestHelper?,
    private val reloadAction: WebViewAction,
) {
    @JavascriptInterface
    fun getShopContext(): String? = shpContext

    @JavascriptInterface
    fun getReconstructionKey(): String? = reconKey

    @JavascriptInterface
    fun getAdditionalData(): String? = addData

    @JavascriptInterface
    fun getProvider(): String? = provider

    /** Leaves the shop. */
    @JavascriptInterface
    fun close() = AppUtils.runOnUiThread { navigation.navigateBack() }

    @JavascriptInterface
    fun reload() = AppUtils.runOnUiThread(reloadAction)
}
