package app.core

/** A TRM banner area changed to state (one of TrmStates). */
class TrmStateEvent(val state: Int)
