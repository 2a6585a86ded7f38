package app.core

/** The digits of hexadecimal numbers, in lower case. */
object Hex {
    @JvmField
    val digits: CharArray = "0123456789abcdef".toCharArray()
}
