package app.core

/** The push subscription base type, under the name push screens use. */
typealias PushAbo = IntentExtras
