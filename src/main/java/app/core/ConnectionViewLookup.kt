/*
 * Returns one of two text views found inside a ConnectionTravelInfoView when invoked: kind 0 gives
 * the eco text, and any other kind gives the non-illustrated travel-info text.
 */
package app.core

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.TextViewWithIcons

class ConnectionViewLookup(
        @JvmField val view: ConnectionTravelInfoView,
        @JvmField val kind: Int
) : UnitCallback {

    override fun invoke(): Any? = when (kind) {
        0 -> view.findViewById<TextView>(R.id.text_connection_eco)
        else -> view.findViewById<TextViewWithIcons>(R.id.text_connection_travel_infos_non_illustrated)
    }
}
