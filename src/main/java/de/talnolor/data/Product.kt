package de.talnolor.data

/** A means of transport with its icon, such as the line a journey section runs on. */
interface Product {
    fun getIcon(): Icon

    /** The product's icon and the name it is shown with. */
    class Icon(@JvmField val name: String)
}
