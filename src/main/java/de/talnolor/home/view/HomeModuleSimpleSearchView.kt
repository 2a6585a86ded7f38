/*
 * Holds one button that records a "planner" tap and navigates [navigation] to the ConnectionSearch
 * action; [fragment] is not read here.
 */
package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.fragment.app.Fragment
import app.core.TariffArgs
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch

/** The home module with a button that opens the trip planner. */
class HomeModuleSimpleSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    /**
     * While this is null, the button only records the tap.
     */
    var navigation: TariffArgs? = null
    var fragment: Fragment? = null

    init {
        addView(Button(context).apply {
            setText(R.string.haf_home_module_plan_trip)
            setOnClickListener {
                trackClick("planner")
                navigation?.navigateTo(ConnectionSearch)
            }
        })
    }
}
