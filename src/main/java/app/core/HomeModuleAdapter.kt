package app.core

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import de.talnolor.home.view.HomeLocationModule
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.adapter.CustomListAdapter

/**
 * The modules of the home screen, in the order the home view model names them. Each key is built
 * into a module by the factory registered for it; keys without a factory show nothing.
 */
class HomeModuleAdapter(
    @JvmField val activity: FragmentActivity,
    @JvmField val navigation: TariffArgs,
    @JvmField val fragment: HomeScreenFragment,
) : CustomListAdapter() {

    /** A module shown on the home screen. */
    interface Module {
        val view: View
        fun destroy()
    }

    /** The modules shown, in order. */
    val modules: MutableList<Module?> = ArrayList()

    init {
        fragment.viewModel.modules.observe(fragment.viewLifecycleOwner) { setKeys(it) }
    }

    private fun setKeys(keys: List<String>) {
        for (module in modules) {
            module?.destroy()
        }
        modules.clear()
        for (key in keys) {
            factories[key]?.let { modules.add(it(this)) }
        }
        notifyDataChanged()
    }

    /** Shows the modules again. */
    fun refreshItems() = notifyDataChanged()

    /** Tells the modules that show something about the present position where it is. */
    fun setLocationState(position: GeoPositioning?, state: HomeLocationModule.LocationState, firstFix: Boolean) {
        for (module in modules) {
            if (module is HomeLocationModule) {
                module.setLocationState(position, state, firstFix)
            }
        }
    }

    override fun getCount(): Int = modules.size

    override fun getView(itemIndex: Int, parent: ViewGroup): View {
        val view = modules[itemIndex]!!.view
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun createHeaderView(parent: ViewGroup): View? = null

    companion object {
        /** The module factories, by the module key of the HOME_MODULES setting. */
        @JvmField
        val factories: MutableMap<String, (HomeModuleAdapter) -> Module> = LinkedHashMap()
    }
}
