package app.core

import androidx.lifecycle.Observer
import de.talnolor.utils.merger.ConflictResolutionStrategy
import org.json.JSONArray

/**
 * The request profiles when cloud profiles are enabled. They are kept on the device by the local
 * store; merging them with the cloud copy is the job of the cloud sync (CloudMergeSource).
 */
class CloudProfileRepository private constructor(private val local: LocalProfileRepository) : ProfileRepository by local {
    constructor() : this(LocalProfileRepository(ProfileSerializer()))

    /** The profiles' entry in the cloud: a JSON array of profiles. */
    class ProfileCloudSource : CloudMergeSource<Profile>(ProfileSync.ProfileMerger()) {
        private val serializer = ProfileSerializer()

        override fun serialize(element: Profile?): String? = element?.let { serializer.serialize(it) }

        override fun parse(cloudString: String?): ArrayList<Profile>? {
            if (cloudString.isNullOrEmpty()) return null
            val array = JSONArray(cloudString)
            return ArrayList(List(array.length()) { serializer.deserialize(array.getString(it)) })
        }
    }

    /** Merges the cloud's profiles into the device's; without a token or with sync off nothing happens. */
    fun syncWithCloud(callback: CloudMergeSource.MergeCallback<List<Profile>>? = null) {
        val source = ProfileCloudSource()
        source.readFromCloud(profiles.value.orEmpty(), object : CloudMergeSource.MergeCallback<List<Profile>> {
            override fun onSuccess(element: List<Profile>?) {
                element?.forEach { local.saveProfile(it) }
                callback?.onSuccess(element)
            }

            override fun onError(error: MergeError) {
                callback?.onError(error)
            }
        }, source.merger, ConflictResolutionStrategy.REMOTE_WINS)
    }

    init {
        syncWithCloud()
    }
}
