package app.core

/** Marks a location view model that belongs to a connection's details; its details area then takes focus. */
interface ConnectionDetailsView
