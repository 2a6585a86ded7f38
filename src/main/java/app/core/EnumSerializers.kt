package app.core

import android.graphics.Color
import de.talnolor.data.ShapeType
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCIIconShape
import java.text.SimpleDateFormat
import java.util.Locale

/** Maps enums and values of the HCI interface to the app's own. */
object EnumSerializers {
    @JvmStatic
    fun toColorInt(color: HCIColor): Int = Color.argb(color.a ?: 255, color.r ?: 0, color.g ?: 0, color.b ?: 0)

    @JvmStatic
    fun toShapeType(shape: HCIIconShape?): ShapeType? = when (shape) {
        HCIIconShape.R -> ShapeType.RECTANGLE
        HCIIconShape.RR -> ShapeType.ROUNDED_RECTANGLE
        HCIIconShape.C -> ShapeType.CIRCLE
        null -> null
    }

    /** The date of [time] as the HCI interface writes it, yyyyMMdd. */
    @JvmStatic
    fun formatDate(time: ClockTime): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(time.timeMillis)

    /** The time of day of [time] as the HCI interface writes it, HHmm, or HHmmss [withSeconds]. */
    @JvmStatic
    fun formatTime(time: ClockTime, withSeconds: Boolean): String =
        SimpleDateFormat(if (withSeconds) "HHmmss" else "HHmm", Locale.US).format(time.timeMillis)

    /** [name] written as an enum constant's name: trimmed, upper case, '-' and blanks as '_' (EntryToPairMapper's keys). */
    @JvmStatic
    fun parse(name: String): String = name.trim().uppercase(java.util.Locale.ROOT).replace('-', '_').replace(' ', '_')
}
