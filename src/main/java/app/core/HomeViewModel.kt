package app.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The home screen's modules: the keys of the modules shown, in order, as configured (HOME_MODULES)
 * or as the user last arranged them in the module editor. Screens showing the modules register as
 * [Listener] and reload when the arrangement changes.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    /** A screen that shows the home modules. */
    fun interface Listener {
        fun reloadModules()
    }

    /** The screens to tell when the modules change; they add and remove themselves. */
    val listeners: MutableCollection<Listener> = CopyOnWriteArraySet()

    private val preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private val _modules = MutableLiveData(loadModules())

    /** The keys of the modules shown, in order. */
    val modules: LiveData<List<String>> = _modules

    private val _modulesUpdated = MutableLiveData<List<String>>()

    /** Set each time the arrangement changes (not on the first load). */
    val modulesUpdated: LiveData<List<String>> = _modulesUpdated

    private val _description = MutableLiveData(describe(_modules.value.orEmpty()))

    /** The hint under the edit button: shown while no module is chosen, null otherwise. */
    val description: LiveData<CharSequence?> = _description

    /** Stores a new arrangement, tells the listeners and posts the update. */
    fun setModules(keys: List<String>) {
        val modules = keys.toList()
        preferences.edit().putString(KEY_MODULES, modules.joinToString(",")).apply()
        LiveDataUtils.setValue(_modules, modules)
        LiveDataUtils.setValue(_modulesUpdated, modules)
        LiveDataUtils.setValue(_description, describe(modules))
        for (listener in listeners) {
            listener.reloadModules()
        }
    }

    /** Goes back to the configured arrangement. */
    fun resetModules() {
        preferences.edit().remove(KEY_MODULES).apply()
        setModules(configuredModules())
    }

    /** The modules the configuration offers, in the configured order. */
    fun configuredModules(): List<String> =
        AppSettings.instance.getStringList("HOME_MODULES", "")

    private fun loadModules(): List<String> {
        val stored = preferences.getString(KEY_MODULES, null) ?: return configuredModules()
        return stored.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun describe(modules: List<String>): CharSequence? =
        if (modules.isEmpty()) getApplication<Application>().getText(R.string.haf_home_modules_empty) else null

    /** The modules shown, in order, as the home screen's module builder takes them. */
    val moduleConfigs: LiveData<List<HomeModuleConfig>> = modules.map { keys -> keys.map(HomeModuleConfig::of) }

    companion object {
        private const val PREFERENCES = "homescreen"
        private const val KEY_MODULES = "modules"
    }
}
