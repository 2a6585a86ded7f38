package app.core

/** A push subscription being edited: its [title] and whether it is [active]. */
class SubscriptionAbo @JvmOverloads constructor(id: String?, var title: String? = null, var active: Boolean = true) : IntentExtras(id)
