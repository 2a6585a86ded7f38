package app.core

/** Told when a navigation moved to another section. */
fun interface SectionListener {
    fun onSectionChanged()
}
