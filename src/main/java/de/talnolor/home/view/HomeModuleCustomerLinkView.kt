package de.talnolor.home.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout

/** The home module with the customer's link; a click opens [link] in the browser. */
class HomeModuleCustomerLinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HomeModuleView(context, attrs) {
    var link: String? = null

    fun openLink() {
        val url = link ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
