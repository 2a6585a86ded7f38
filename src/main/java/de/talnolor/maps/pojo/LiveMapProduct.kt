package de.talnolor.maps.pojo

/** A product category of the live map: its product bits, whether the user shows it and the zoom from which it shows. */
data class LiveMapProduct(
    val prodBitsDecimal: Int,
    val enabled: Boolean = true,
    val minZoomlevel: Float = 0f,
)
