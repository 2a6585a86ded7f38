package de.talnolor.utils.merger

/** Merges a device's list with the cloud's copy. */
interface Merger<T> {
    fun merge(local: List<T>, remote: List<T>, strategy: ConflictResolutionStrategy): List<T>
}
