package app.core

/** Rows of a list, each of a view type. */
object ListItemBase {
    /** A row of the list; [type] picks its view. */
    open class Item(val type: Int)
}
