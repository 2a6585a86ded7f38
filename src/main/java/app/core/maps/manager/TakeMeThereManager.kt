package app.core.maps.manager

import androidx.lifecycle.Observer
import app.core.maps.data.MapConfiguration
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.maps.data.MapData
import de.talnolor.maps.screen.BasicMapScreen

/** Shows the "take me there" destinations on the map while the configuration has them on. */
class TakeMeThereManager(val config: MapConfiguration, val screen: BasicMapScreen) {
    private var shown: MapData? = null

    /** Shows [items] in place of those shown before. */
    fun show(items: List<TakeMeThereItem>) {
        shown?.let { screen.removeMapData(it) }
        shown = if (items.isEmpty()) null else screen.addTakeMeThereItems(items)
    }
}

/** Hands the destinations stored to its manager each time they change. */
class TakeMeThereObserver(val manager: TakeMeThereManager) : Observer<List<TakeMeThereItem>> {
    override fun onChanged(value: List<TakeMeThereItem>) = manager.show(value)
}
