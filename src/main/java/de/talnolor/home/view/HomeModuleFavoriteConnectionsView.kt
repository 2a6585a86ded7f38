package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.TariffArgs
import de.talnolor.android.R

/** The home module with the user's favourite connections; the planner keeps none yet, so it says so. */
class HomeModuleFavoriteConnectionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var fragment: Fragment? = null
    var navigation: TariffArgs? = null

    init {
        addView(TextView(context).apply { setText(R.string.haf_home_module_favorite_connections_empty) })
    }
}
