package app.core

/** How a navigation behaves during one kind of section. */
interface SectionState {
    /** Enters [section]; false when it can't be entered. */
    fun enter(section: ConnectionSection, host: SectionStateHost): Boolean

    fun exit()

    val isActive: Boolean

    val isFinished: Boolean
}
