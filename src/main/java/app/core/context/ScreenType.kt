package app.core.context

/** The kinds of screen a [ScreenContext] tells. */
enum class ScreenType { MOBILITY_MAP }
