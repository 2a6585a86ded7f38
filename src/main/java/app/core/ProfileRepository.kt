package app.core

import de.talnolor.utils.livedata.Event
import androidx.lifecycle.LiveData

/** The user's request profiles and the one selected for searches (null for none). */
interface ProfileRepository {
    val profiles: LiveData<List<Profile>>

    val selectedProfile: LiveData<Profile?>

    fun saveProfile(profile: Profile)

    fun deleteProfile(profile: Profile)

    fun selectProfile(profile: Profile?)

    /** Messages of failed reads or writes, each shown once. */
    val error: LiveData<Event<String>>

    /** Brings back the profile deleted last, if any. */
    fun undoDelete()

    /** Selects the profile of [id]; an unknown or null id selects none. */
    fun select(id: String?) = selectProfile(profiles.value?.firstOrNull { it.id == id })
}
