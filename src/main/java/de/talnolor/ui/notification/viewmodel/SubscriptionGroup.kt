package de.talnolor.ui.notification.viewmodel

import androidx.databinding.BaseObservable

/** A group of subscriptions as a SubscriptionGroupView shows it: one line each; [onAdd] is its add button's action. */
class SubscriptionGroup(entries: List<String>, val onAdd: Runnable? = null) : BaseObservable() {
    var entries: List<String> = entries
        set(value) {
            field = value
            notifyChange()
        }

    val entriesText: String get() = entries.joinToString("\n")
}
