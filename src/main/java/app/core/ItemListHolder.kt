package app.core

/** Holds a list of items that others refill in place, so that whoever shares the list sees the new items. */
interface ItemListHolder {
    val items: MutableList<*>
}
