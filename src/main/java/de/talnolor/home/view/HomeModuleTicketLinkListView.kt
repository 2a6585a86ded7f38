package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import app.core.NavigationActivity
import de.talnolor.app.menu.NavigationActionProvider

/** The home module with links to the ticket screens of the menu (the ticket shop). */
class HomeModuleTicketLinkListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var activity: FragmentActivity? = null

    init {
        for (id in LINKS) {
            val action = NavigationActionProvider.getAction(id) ?: continue
            addView(Button(context).apply {
                setText(action.titleResId)
                setOnClickListener {
                    trackClick(id)
                    (activity as? NavigationActivity)?.navigation?.navigateTo(action)
                }
            })
        }
    }

    companion object {
        /** The menu entries linked, by id. */
        val LINKS = listOf("ticket_shop")
    }
}
