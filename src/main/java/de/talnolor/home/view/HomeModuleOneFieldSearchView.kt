package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.core.AppHelpers
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.history.listener.HistoryListener

/** The home module with one field: the trips from the present position to the place typed, searched from [searchTarget]. */
class HomeModuleOneFieldSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var searchTarget: Fragment? = null

    val inputView = EditText(context).apply { setHint(R.string.haf_home_module_one_field_hint) }

    init {
        addView(inputView)
        addView(Button(context).apply {
            setText(R.string.haf_home_module_search)
            setOnClickListener(app.core.WalkClickListener(this@HomeModuleOneFieldSearchView, 3))
        })
    }

    /** Searches the trips to the typed place; nothing when the field is empty. */
    fun search() {
        val text = inputView.text.toString().trim()
        val screen = searchTarget ?: return
        if (text.isEmpty()) return
        trackClick("search")
        HistoryListener.searchFromHere(context, AppHelpers.getNavigator(screen), Location(text, 1, isToRefine = true))
    }

    // WalkClickListener: shows the search field and runs its search through [searchLauncher] (kind 3).
    val searchLauncher = app.core.OneFieldSearchLauncher(this)

    fun showSearch() {
        inputView.visibility = VISIBLE
        inputView.requestFocus()
    }
}
