/*
 * Shows the notification history's messages as rows. setMessages swaps in the whole list and tells
 * the list base class it changed; getCount and getView then read that same list. No header row is
 * shown.
 */
package de.talnolor.ui.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.databinding.HafViewPushMessageBinding
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.ui.notification.viewmodel.Message

/** The notification history's rows: one data-bound haf_view_push_message per message; a tap runs its click. */
class MessageListAdapter(private val context: Context) : CustomListAdapter() {
    var messages: List<Message> = emptyList()
        private set

    /**
     * Swaps the list before notifying, so a redraw right after already counts and binds the new
     * messages.
     */
    fun setMessages(messages: List<Message>) {
        this.messages = messages
        notifyDataChanged()
    }

    override fun getCount(): Int = messages.size

    /**
     * Each call inflates a fresh row and does not reuse views. Pending bindings run at once so the
     * row holds the message's values when it is returned.
     */
    override fun getView(itemIndex: Int, parent: ViewGroup): View {
        val binding = HafViewPushMessageBinding.inflate(LayoutInflater.from(context), parent, false)
        val message = messages[itemIndex]
        binding.setPushMessage(message)
        binding.executePendingBindings()
        binding.root.setOnClickListener { message.onClick() }
        return binding.root
    }

    override fun createHeaderView(parent: ViewGroup): View? = null
}
