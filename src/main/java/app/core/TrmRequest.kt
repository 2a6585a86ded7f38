package app.core

import de.talnolor.data.Location
import de.talnolor.trm.TrmLocationType

/**
 * What a screen asks of TRM: its TrmScreenType and which of its locations the banners are about,
 * and that location (null when it has none).
 */
class TrmRequest @JvmOverloads constructor(
    val screenType: Int,
    val locationType: TrmLocationType = TrmLocationType.NONE,
    val location: Location? = null,
)

/** The TRM request a screen gives (getTrmItem()). */
typealias TrmItem = TrmRequest
