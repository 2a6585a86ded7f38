package app.core

/** The push subscription [abo] a message list shows, with the navigation its actions open screens in. */
class PushAboHelper(val abo: IntentExtras, val navigation: TariffArgs)
