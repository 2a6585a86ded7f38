package app.core

import de.talnolor.trm.TrmLocationType

/**
 * What a screen asks of TRM: its TrmScreenType and which of its locations the banners are about.
 */
class TrmRequest @JvmOverloads constructor(
    val screenType: Int,
    val locationType: TrmLocationType = TrmLocationType.NONE,
)

/** The TRM request a screen gives (getTrmItem()). */
typealias TrmItem = TrmRequest
