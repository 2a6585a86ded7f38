package app.core

/** Which TRM item (the banners of a screen) a screen shows: the screen's TRM request. */
typealias MenuConfig = TrmRequest
