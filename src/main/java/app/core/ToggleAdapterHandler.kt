/*
 * Toggle callback that stores the hidden flag on the screen and rebuilds the adapter's list only
 * when the flag changed. It always updates the last item's state and refreshes the screen
 * afterwards.
 */
package app.core

internal class ToggleAdapterHandler(private val screen: ToggleableListScreen) : Function1<Boolean?, Unit> {

    override fun invoke(it: Boolean?) {
        // A null toggle value counts as not hidden.
        screen.itemsHidden = it ?: false
        val adapter = screen.adapter
        val hidden = screen.itemsHidden
        if (adapter.itemsHidden != hidden) {
            adapter.itemsHidden = hidden
            val provider = adapter.itemProvider
            if (provider != null) {
                val list = provider.getItems(hidden)
                // keep the last item at the end of the list
                list.remove(adapter.lastItem)
                list.add(adapter.lastItem)
                // The pending commit is passed once and then cleared, so a later toggle doesn't
                // run it again.
                adapter.submitList(list, adapter.pendingCommit)
                adapter.pendingCommit = null
                adapter.notifyDataSetChanged()
            }
        }

        ToggleStateHelper.update(adapter.lastItem.state, hidden)

        screen.refreshView()
    }
}
