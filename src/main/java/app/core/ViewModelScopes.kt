package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import java.util.UUID

/**
 * View models shared by the screens of one scope: a scope is a named store kept by the activity for as long as a
 * screen bound to it lives. A screen names its scope in its arguments ([SCOPE_NAME]); a screen that names none gets
 * a scope of its own, whose name it passes on to the screens it opens.
 */
object ViewModelScopes {
    const val SCOPE_NAME = "ScopedViewModels.scopeName"

    /** The activity's scope stores, held through configuration changes. */
    class Stores : ViewModel() {
        val stores = HashMap<String, ViewModelStore>()
        val bound = HashMap<String, MutableSet<Fragment>>()

        override fun onCleared() {
            stores.values.forEach { it.clear() }
            stores.clear()
            bound.clear()
        }
    }

    /** The fragment's scope name, made and kept in its arguments when it has none. */
    @JvmStatic
    fun getScopeName(fragment: Fragment): String {
        fragment.arguments?.getString(SCOPE_NAME)?.let { return it }
        val name = fragment.javaClass.name + "#" + UUID.randomUUID()
        val arguments = fragment.arguments ?: Bundle().also { fragment.arguments = it }
        arguments.putString(SCOPE_NAME, name)
        return name
    }

    @JvmStatic
    fun defaultScopeName(fragment: Fragment) = getScopeName(fragment)

    @JvmStatic
    fun getScopeKey(fragment: Fragment) = getScopeName(fragment)

    @JvmStatic
    fun getScope(fragment: Fragment) = getScopeName(fragment)

    /** The store of the scope, with the fragment bound to it until the fragment is destroyed for good. */
    @JvmStatic
    fun getStoreOwner(activity: FragmentActivity, fragment: Fragment, scopeName: String): ViewModelStoreOwner {
        val holder = ViewModelProvider(activity)[Stores::class.java]
        val store = holder.stores.getOrPut(scopeName) { ViewModelStore() }
        val fragments = holder.bound.getOrPut(scopeName) { HashSet() }
        if (fragments.add(fragment)) {
            fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    fragments.remove(fragment)
                    // A fragment made again after a configuration change binds again, so the store stays then.
                    if (fragments.isEmpty() && !activity.isChangingConfigurations) {
                        holder.bound.remove(scopeName)
                        holder.stores.remove(scopeName)?.clear()
                    }
                }
            })
        }
        return object : ViewModelStoreOwner {
            override val viewModelStore = store
        }
    }

    @JvmStatic
    fun getViewModelStore(activity: FragmentActivity, fragment: Fragment, scopeName: String): ViewModelStore =
        getStoreOwner(activity, fragment, scopeName).viewModelStore

    @JvmStatic
    fun forScope(activity: FragmentActivity, fragment: Fragment, scopeName: String?) =
        ViewModelProvider(getStoreOwner(activity, fragment, scopeName ?: getScopeName(fragment)), ViewModelProvider.AndroidViewModelFactory(activity.application))

    @JvmStatic
    fun of(activity: FragmentActivity, fragment: Fragment, scopeName: String) = forScope(activity, fragment, scopeName)

    @JvmStatic
    fun getProvider(activity: FragmentActivity, fragment: Fragment, scopeName: String) = forScope(activity, fragment, scopeName)

    /** The provider of the fragment's own scope. */
    @JvmStatic
    fun of(fragment: Fragment) = forScope(fragment.requireActivity(), fragment, getScopeName(fragment))

    /** Gives the location search [screen] its [configuration]; the picked location comes back under [requestKey] with [resultId]. */
    @JvmStatic
    fun setupLocationSearch(screen: LocationSearchFragment, configuration: LocationSearchConfiguration, requestKey: String, resultId: Int) {
        screen.arguments = (screen.arguments ?: Bundle()).apply {
            putSerializable(LocationSearchFragment.ARGUMENT_CONFIGURATION, configuration)
            putSerializable(LocationSearchFragment.ARGUMENT_CALLBACK, LocationResultCallback(requestKey, resultId))
        }
    }

    private const val SMART_LOCATIONS = "smart_locations"

    /**
     * Adds [candidate] to the user's smart locations (home, work...), kept in the app's preferences
     * after those already there; the empty candidate stands for one still to be set up.
     */
    @JvmStatic
    fun addSmartLocation(candidate: SmartLocationCandidate, context: Context) {
        val prefs = context.getSharedPreferences(SMART_LOCATIONS, Context.MODE_PRIVATE)
        val stored = prefs.getString(SMART_LOCATIONS, null)
            ?.let { runCatching { JsonHelper.fromJson(Array<SmartLocationCandidate>::class.java, it).toList() }.getOrNull() }
            .orEmpty()
        prefs.edit().putString(SMART_LOCATIONS, JsonHelper.toJson(stored + candidate)).apply()
    }

    /**
     * Shows [location] on the map, opened from the screen that holds [view]: the map focuses the
     * location and its camera starts there, moving there [animated] or at once. A location without
     * a coordinate opens the map at its default position.
     */
    @JvmStatic
    fun showLocation(view: View, location: Location, animated: Boolean) {
        val fragment = FragmentManager.findFragment<Fragment>(view)
        MapViewModel.forScreen(fragment.requireActivity(), MapScreen()).setFocusedLocation(location)
        val params = MapScreenParams()
        params.zoomPosition = location.geoPoint?.let { ZoomPositionBuilder().setBoundsValue(it).setIsAnimated(animated) }
        MapScreenFactory.Builder(params).show(AppHelpers.getNavigator(fragment))
    }

    // LiveMapState's modes are read from the live map's configuration by name.
    /** The vehicle position mode named [name] (its enum name in any case), or null when none is. */
    @JvmStatic
    fun parseZugPosMode(name: String?): de.talnolor.data.TalnolorDataTypes.ZugPosMode? =
        de.talnolor.data.TalnolorDataTypes.ZugPosMode.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
}
