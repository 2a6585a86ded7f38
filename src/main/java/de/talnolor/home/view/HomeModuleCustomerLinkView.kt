/*
 * Shows one button that opens the customer link from the app settings in a browser.
 */
package de.talnolor.home.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.Button
import de.talnolor.android.R
import de.talnolor.app.MainConfig

/** The home module with the customer's link (setting CUSTOMER_LINK_URL); a click opens [link] in the browser. */
class HomeModuleCustomerLinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HomeModuleView(context, attrs) {
    /**
     * The default and an empty setting both become null, so no button is added and openLink does
     * nothing.
     */
    var link: String? = MainConfig.instance.getString("CUSTOMER_LINK_URL", "").ifEmpty { null }

    init {
        // Checked once here: setting link later changes what openLink opens but never adds the
        // button.
        if (link != null) addView(Button(context).apply {
            setText(R.string.haf_home_module_customer_link_open)
            setOnClickListener { trackClick("link"); openLink() }
        })
    }

    fun openLink() {
        val url = link ?: return
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the browser.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
