package app.core

import de.talnolor.maps.pojo.LiveMapProduct

/** The live map's product categories as the user set them, and the name of the selection they form. */
class LiveMapProductSettings(val products: List<LiveMapProduct>, val selection: String? = null)
