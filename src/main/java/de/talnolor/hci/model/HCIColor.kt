package de.talnolor.hci.model

/** A colour of the HCI interface by its red, green, blue and alpha parts (0-255; alpha 255 when missing). */
class HCIColor(var r: Int? = null, var g: Int? = null, var b: Int? = null, var a: Int? = null)

/** The shape of an HCI icon's background: rectangle, rounded rectangle or circle. */
enum class HCIIconShape { R, RR, C }
