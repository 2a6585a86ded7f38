package app.core

/** Rows of a list, each of a view type. */
object ListItemBase {
    /** A row of the list; [type] picks its view, [value] is what it shows. */
    open class Item @JvmOverloads constructor(val type: Int, open val value: Any? = null) {
        /** True for a row that shows an error. */
        open val isError: Boolean
            get() = false

        /** The rows shown under this one (a group's content); empty until [setItems]. */
        var children: List<Item> = emptyList()
            private set

        /** Replaces the rows under this one. */
        open fun setItems(items: List<Item>) {
            children = ArrayList(items)
        }
    }
}
