package de.talnolor.app.menu

import app.core.NavigationAction
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.app.menu.navigationactions.TicketShop

/** The app's menu entries that open screens, in menu order, found by their ids (as deep links and settings name them). */
object NavigationActionProvider {
    private val actions = LinkedHashMap<String, NavigationAction>()

    init {
        listOf(ConnectionSearch, Push).forEach(::register)
        register(TrainSearch)
        register(CombinedConnectionDeparture)
        // Maps: the live map
        register(OnTime)
        register(TicketShop)
        register(de.talnolor.app.menu.navigationactions.TariffSearch)
        register(de.talnolor.app.menu.navigationactions.TrmContent)
        // The events list, with its category bar and its map
        register(de.talnolor.app.menu.navigationactions.Events)
        // The news channels
        register(de.talnolor.app.menu.navigationactions.News)
        register(de.talnolor.app.menu.navigationactions.PushHistory)
    }

    @JvmStatic
    val all: List<NavigationAction> get() = actions.values.toList()

    /** Adds an entry, or replaces the one of the same id. */
    @JvmStatic
    fun register(action: NavigationAction) {
        actions[action.id] = action
    }

    @JvmStatic
    fun getAction(id: String?): NavigationAction? = actions[id]
}
