package app.core

/** The state of a job with no handlers yet: new ([isActive] false) or active. */
class EmptyState(val isActive: Boolean) {
    /** An empty state holds no handler list. */
    val list: Any? get() = null

    override fun toString() = "Empty{${if (isActive) "Active" else "New"}}"
}
