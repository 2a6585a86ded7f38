package app.core

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.talnolor.home.view.HomeLocationModule
import de.talnolor.home.view.HomeModuleRssTabsView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.adapter.CustomListAdapter

/**
 * The modules of the home screen, in the order the home view model names them. The screen's module list is built
 * into views by [ObserverDispatch] kind 2, which keeps here the [entries] it built [moduleViews] from.
 */
class HomeModuleAdapter(
    @JvmField val activity: FragmentActivity,
    @JvmField val navigation: TariffArgs,
    @JvmField val fragment: HomeScreenFragment,
) : CustomListAdapter() {

    /** The configured modules the views were built from; null before the first build. */
    var entries: List<HomeModuleConfig>? = null

    /** The module views shown, in order. */
    val moduleViews: MutableList<HomeModuleView> = ArrayList()

    /** The modules shown, in order. */
    val modules: List<HomeModuleView?> get() = moduleViews

    /** The screen the one-field search searches from. */
    val searchTarget: Fragment get() = fragment

    init {
        fragment.viewModel.moduleConfigs.observe(fragment.viewLifecycleOwner, ObserverDispatch(fragment, 2))
    }

    /** The extra news module of [slot] (0 to 3): the news channel of that place in RSS_CHANNELS, if there is one. */
    fun createExtraModule(slot: Int): HomeModuleView = HomeModuleRssTabsView(activity).also {
        it.fragment = fragment
        it.tabs = it.createTabs().drop(slot).take(1)
        it.setupTabHost()
    }

    /** Shows the module views anew. */
    fun notifyModulesChanged() = notifyDataChanged()

    /** Brings the modules up to date as the screen shows again. */
    fun resumeModules() {
        for (view in moduleViews) view.resume()
    }

    /** Shows the modules again. */
    fun refreshItems() = notifyDataChanged()

    /** Tells the modules that show something about the present position where it is. */
    fun setLocationState(position: GeoPositioning?, state: HomeLocationModule.LocationState, firstFix: Boolean) {
        for (module in moduleViews) {
            if (module is HomeLocationModule) {
                module.setLocationState(position, state, firstFix)
            }
        }
    }

    override fun getCount(): Int = moduleViews.size

    override fun getView(itemIndex: Int, parent: ViewGroup): View {
        val view = moduleViews[itemIndex]
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun createHeaderView(parent: ViewGroup): View? = null
}
