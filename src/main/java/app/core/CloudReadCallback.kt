/*
 * Parses the cloud entry through its source and merges it with the local list using the given
 * strategy. It then reports either the merged list or the failure to the callback.
 */
package app.core

import de.talnolor.utils.merger.ConflictResolutionStrategy
import de.talnolor.utils.merger.Merger

/** Gets the cloud's entry for [source], merges it with [localList] and tells [callback] the merged list. */
@Suppress("UNCHECKED_CAST")
class CloudReadCallback(
    private val source: CloudMergeSource<*>,
    private val callback: CloudMergeSource.MergeCallback<*>,
    private val merger: Merger<*>,
    private val localList: List<*>,
    private val strategy: ConflictResolutionStrategy,
) {
    fun onRead(cloudString: String?) {
        // A null parse result counts as an empty remote list, so the merge still runs on the local
        // list alone.
        val remote: List<Any?> = source.parse(cloudString) ?: ArrayList<Any?>()
        val merged = (merger as Merger<Any?>).merge(localList, remote, strategy)
        (callback as CloudMergeSource.MergeCallback<Any?>).onSuccess(merged)
    }

    /**
     * Read failures reach the callback as CLOUD_READ_ERROR, with the exception's message and
     * cause.
     */
    fun onError(e: Exception) = callback.onError(MergeError(MergeError.Kind.CLOUD_READ_ERROR, e.message, e))
}
