package app.core

/** The navigation a section state is entered for. */
interface SectionStateHost
