package app.core

/** Wraps a [state] so that it is not taken for a plain value; AppHelpers.unwrapValue takes it out. */
class StateBox(@JvmField val state: Any?)
