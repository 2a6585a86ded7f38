package app.core

/**
 * The screens that show TRM banners, by the number screens give in their TRM request. nameOf gives
 * the prefix of the screen's TrmBannerPosition names.
 */
object TrmScreenType {
    const val CONNECTION_REQUEST = 1
    const val CONNECTION_OVERVIEW = 2
    const val CONNECTION_DETAILS = 3
    const val HOME = 9

    /** "CONNECTION_DETAILS" for 3; an unknown number throws IllegalArgumentException. */
    @JvmStatic
    fun nameOf(screenType: Int): String = when (screenType) {
        CONNECTION_REQUEST -> "CONNECTION_REQUEST"
        CONNECTION_OVERVIEW -> "CONNECTION_OVERVIEW"
        CONNECTION_DETAILS -> "CONNECTION_DETAILS"
        HOME -> "HOME"
        else -> throw IllegalArgumentException("No TRM screen type $screenType")
    }
}
