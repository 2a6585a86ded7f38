package app.core

/** How many items a push subscription could not be built without. */
class MissingDataInfo(@JvmField val count: Int)
