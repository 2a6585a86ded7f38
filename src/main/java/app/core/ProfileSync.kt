package app.core

import de.talnolor.utils.merger.ConflictResolutionStrategy
import de.talnolor.utils.merger.Merger

/** Keeps the request profiles of the device and of the cloud in step. */
object ProfileSync {
    /** Profiles of both lists by id; where both have one, the strategy picks the copy. */
    class ProfileMerger : Merger<Profile> {
        override fun merge(local: List<Profile>, remote: List<Profile>, strategy: ConflictResolutionStrategy): List<Profile> {
            val merged = LinkedHashMap<String, Profile>()
            val (first, second) = if (strategy == ConflictResolutionStrategy.LOCAL_WINS) remote to local else local to remote
            first.forEach { merged[it.id] = it }
            second.forEach { merged[it.id] = it }
            return merged.values.toList()
        }
    }
}
