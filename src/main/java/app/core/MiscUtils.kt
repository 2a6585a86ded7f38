/*
 * Small helpers for string building, a sine formula, a canvas restore and mapping entry type
 * numbers to names.
 */
package app.core

import android.graphics.Canvas
import kotlin.jvm.internal.InlineMarker
import kotlin.math.sin

/**
 * Nineteen zeros, one slot for each name in entryTypeName.
 */
fun entryTypeValues() = IntArray(19)

fun sinScaleOffset(a: Double, b: Double, c: Double): Double = sin(a) * b + c

/**
 * Both append helpers change the passed builder and return its full contents, not only the newly
 * added part.
 */
fun appendChar(builder: StringBuilder, value: String, char: Char): String {
    builder.append(value)
    builder.append(char)
    return builder.toString()
}

fun appendString(builder: StringBuilder, value: String, other: String): String {
    builder.append(value)
    builder.append(other)
    return builder.toString()
}

fun newStringBuilder(value: String): StringBuilder = StringBuilder().append(value)

fun restoreCanvas(level: Int, canvas: Canvas, depth: Int, offset: Int) {
    InlineMarker.finallyStart(level)
    canvas.restoreToCount(depth)
    InlineMarker.finallyEnd(offset)
}

/**
 * List equality compares elements, so any empty list gives true, while a non-empty list or null
 * gives false.
 */
fun isEmptyList(list: List<*>?): Boolean = list == ArrayList<Any>()

fun entryTypeName(value: Int): String {
    // Only 1 to 19 have names; 0 and every other value throw NullPointerException.
    return when (value) {
        1 -> "TAKE_ME"
        2 -> "MAP"
        3 -> "CUSTOMER_LINK"
        4 -> "NEARBY_DEPARTURES"
        5 -> "FAVORITE_CONNECTIONS"
        6 -> "CONNECTION_REQUEST"
        7 -> "PLANNED_CONNECTIONS"
        8 -> "ONE_FIELD_SEARCH"
        9 -> "SIMPLE_SEARCH"
        10 -> "TICKET_LINK_LIST"
        11 -> "ACTIVE_CONNECTION"
        12 -> "SHORTCUTS"
        13 -> "RSS_TABS"
        14 -> "RSS_0"
        15 -> "RSS_1"
        16 -> "RSS_2"
        17 -> "RSS_3"
        18 -> "POIS_NEARBY"
        19 -> "EOS_TICKETS"
        else -> throw NullPointerException()
    }
}
