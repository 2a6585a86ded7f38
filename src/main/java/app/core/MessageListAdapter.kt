package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.ui.adapter.CustomListAdapter

/** Lists the messages configured for a screen, one text row each; [messageContext] is what they are about. */
class MessageListAdapter<T>(
    private val context: Context?,
    messages: List<*>?,
    @JvmField val messageContext: T?,
) : CustomListAdapter() {
    private val messages: List<*> = messages.orEmpty()

    override fun getCount(): Int = messages.size

    override fun getView(itemIndex: Int, parent: ViewGroup): View =
        TextView(context ?: parent.context).apply { text = messages[itemIndex]?.toString() }

    override fun createHeaderView(parent: ViewGroup): View? = null
}
