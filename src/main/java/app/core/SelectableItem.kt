package app.core

/** A list item that hands its [value] to [clickListener] when tapped. */
class SelectableItem(@JvmField val value: Any?, @JvmField var clickListener: OnItemClickListener? = null) {

    fun interface OnItemClickListener {
        fun onItemClick(value: Any?)
    }
}
