/*
 * Keeps request profiles as a JSON array of serialized strings in a private preferences file, with
 * the selected profile's id under its own key. The in-memory list current is the base of every
 * change: store replaces it, writes the preferences asynchronously and posts the new list to
 * observers. Deleting remembers the removed profile so undoDelete can save it back, and it clears
 * the selection when that profile was selected.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.utils.livedata.Event
import org.json.JSONArray

/** Request profiles kept on the device, in the app's preferences, written by [serializer]. */
class LocalProfileRepository(private val serializer: ProfileSerializer) : ProfileRepository {

    private val prefs = MainConfig.instance.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Profiles are read while the repository is constructed, on the thread that creates it. The
     * selection is matched by its stored id and is null when no stored profile has that id.
     */
    private var current: List<Profile> = load()
    private val profileList = MutableLiveData(current)
    private val selected = MutableLiveData(current.firstOrNull { it.id == prefs.getString(KEY_SELECTED, null) })

    override val profiles: LiveData<List<Profile>>
        get() = profileList

    override val selectedProfile: LiveData<Profile?>
        get() = selected

    /** Adds [profile], or replaces the stored one with the same id. */
    @Synchronized
    override fun saveProfile(profile: Profile) {
        val list = current.toMutableList()
        val index = list.indexOfFirst { it.id == profile.id }
        if (index >= 0) list[index] = profile else list.add(profile)
        store(list)
    }

    private val errors = MutableLiveData<Event<String>>()
    private var lastDeleted: Profile? = null

    override val error: LiveData<Event<String>>
        get() = errors

    @Synchronized
    override fun undoDelete() {
        // Only the latest deletion can be undone. The profile is appended at the end if its id is
        // gone, and a second undo does nothing.
        lastDeleted?.let { saveProfile(it) }
        lastDeleted = null
    }

    @Synchronized
    override fun deleteProfile(profile: Profile) {
        lastDeleted = current.firstOrNull { it.id == profile.id }
        store(current.filter { it.id != profile.id })
        if (selected.value?.id == profile.id) {
            selectProfile(null)
        }
    }

    /**
     * postValue delivers on the main thread later, so selected.value read right after may still
     * hold the old profile.
     */
    override fun selectProfile(profile: Profile?) {
        prefs.edit().putString(KEY_SELECTED, profile?.id).apply()
        selected.postValue(profile)
    }

    private fun store(list: List<Profile>) {
        current = list
        prefs.edit().putString(KEY_PROFILES, JSONArray(list.map { serializer.serialize(it) }).toString()).apply()
        profileList.postValue(list)
    }

    private fun load(): List<Profile> {
        val array = JSONArray(prefs.getString(KEY_PROFILES, null) ?: "[]")
        return List(array.length()) { serializer.deserialize(array.getString(it)) }
    }

    private companion object {
        const val PREFS = "request_profiles"
        const val KEY_PROFILES = "profiles"
        const val KEY_SELECTED = "selected"
    }
}
