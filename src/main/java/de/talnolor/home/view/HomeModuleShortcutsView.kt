/*
 * Adds one button for each entry of NavigationActionProvider.all at construction, titled from the
 * action. A tap records the action's id and asks [navigationHandler] to navigate there. Actions
 * added to the provider later are not picked up.
 */
package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.app.menu.NavigationActionProvider

/** The home module with a shortcut to each of the menu's screens. */
class HomeModuleShortcutsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    /**
     * Set by the owner; while it is null, taps are tracked but lead nowhere.
     */
    var navigationHandler: MainNavigationHandler? = null

    init {
        for (action in NavigationActionProvider.all) {
            addView(Button(context).apply {
                setText(action.titleResId)
                setOnClickListener {
                    trackClick(action.id)
                    navigationHandler?.navigate(action.id)
                }
            })
        }
    }
}
