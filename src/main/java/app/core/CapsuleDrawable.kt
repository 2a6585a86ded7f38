package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import kotlin.math.max

class CapsuleDrawable(context: Context) : BaseDrawable(context) {

    override fun drawShape(canvas: Canvas) {
        // Radius is half the height, so each end is a full half circle; a 40 px tall rect gives
        // radius 20.
        val radius: Float = ((rect.bottom - rect.top) / 2f)

        val path = Path().apply {
            // Top edge and the right half circle.
            moveTo(rect.left + radius, rect.top)
            lineTo(rect.right - radius, rect.top)

            val left: Float = rect.left
            // arcTo takes the oval's bounds, so rect is narrowed to its rightmost square; sweeping
            // 180° from 270° runs from top to bottom.
            rect.left = rect.right - radius * 2
            arcTo(rect, 270f, 180f, false)

            // Bottom edge and the left half circle.
            rect.left = left
            lineTo(rect.right - radius, rect.bottom)
            // Narrowed to the leftmost square, sweeping from the bottom (90°) back up to the top.
            rect.right = rect.left + radius * 2
            arcTo(rect, 90f, 180f, false)
        }

        canvas.drawPath(path, paint)
    }

    override fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height

        // Adjust insets so that edges of the path aren't cut off.
        insets.left = max(insets.left, intrinsicHeight / 3)
        insets.right = max(insets.right, intrinsicHeight / 3)
    }

}
