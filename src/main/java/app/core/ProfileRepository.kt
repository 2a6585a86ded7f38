package app.core

import androidx.lifecycle.LiveData

/** The user's request profiles and the one selected for searches (null for none). */
interface ProfileRepository {
    val profiles: LiveData<List<Profile>>

    val selectedProfile: LiveData<Profile?>

    fun saveProfile(profile: Profile)

    fun deleteProfile(profile: Profile)

    fun selectProfile(profile: Profile?)
}
