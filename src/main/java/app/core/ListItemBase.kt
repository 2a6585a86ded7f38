package app.core

/** Rows of a list, each of a view type. */
object ListItemBase {
    /** A row of the list; [type] picks its view, [value] is what it shows. */
    open class Item @JvmOverloads constructor(val type: Int, open val value: Any? = null)
}
