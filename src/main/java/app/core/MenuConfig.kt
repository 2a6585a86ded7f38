package app.core

/** Which TRM item (the banner area of a screen) a screen shows; [type] names the screen's kind. */
class MenuConfig(val type: Int)
