package app.core.context

/** What a screen shows, as a screen tells it. */
class ScreenContext(val type: ScreenType)
