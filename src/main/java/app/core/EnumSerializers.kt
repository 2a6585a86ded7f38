package app.core

import android.graphics.Color
import de.talnolor.data.ShapeType
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCIIconShape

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
}
