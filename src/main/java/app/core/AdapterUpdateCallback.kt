/*
 * Routes list-diff callbacks to two RecyclerView adapters, so structure and content notices can
 * reach different adapters, or the same one passed twice.
 */
package app.core

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/** Passes a list diff on: rows added, removed and moved to [structureAdapter], changed rows to [contentAdapter]. */
class AdapterUpdateCallback(
    private val structureAdapter: RecyclerView.Adapter<*>,
    private val contentAdapter: RecyclerView.Adapter<*>,
) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) = structureAdapter.notifyItemRangeInserted(position, count)

    override fun onRemoved(position: Int, count: Int) = structureAdapter.notifyItemRangeRemoved(position, count)

    override fun onMoved(fromPosition: Int, toPosition: Int) = structureAdapter.notifyItemMoved(fromPosition, toPosition)

    /**
     * The payload passes through unchanged; a null payload asks for a full rebind of the rows.
     */
    override fun onChanged(position: Int, count: Int, payload: Any?) =
        contentAdapter.notifyItemRangeChanged(position, count, payload)
}
