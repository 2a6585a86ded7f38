package de.talnolor.haconmap.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import app.core.MapOverlayItem
import de.talnolor.data.GeoPoint
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.roundToInt
import kotlin.math.tan

/**
 * The app's own map engine's view (MapInfoWindow draws on it). The engine's renderer is
 * not rebuilt: this view draws no map, only its [overlays] (icons, then the selected one's
 * bubble), places them with [projection] (Web Mercator, 256 px tiles) at [viewport]'s centre, zoom
 * and rotation, and selects the overlay a tap hits.
 */
class MapView(context: Context) : View(context) {
    /** The camera: centre, zoom and the map's rotation in degrees. */
    class Viewport {
        var center = GeoPoint(0, 0)
        var zoom = 2f
        @JvmField var rotation = 0f
    }

    /** Between coordinates and the view's pixels. */
    inner class Projection {
        /** Where [point] lies in the view; into [out] when given. */
        fun toPixels(point: GeoPoint, out: Point?): Point {
            val result = out ?: Point()
            result.set(
                (worldX(point) - worldX(viewport.center) + width / 2.0).roundToInt(),
                (worldY(point) - worldY(viewport.center) + height / 2.0).roundToInt()
            )
            return result
        }
    }

    @JvmField val viewport = Viewport()
    @JvmField val projection = Projection()
    val overlays = ArrayList<MapOverlayItem>()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        overlays.forEach { it.drawIcon(canvas, this) }
        overlays.forEach { it.drawBubble(canvas, this) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return true
        val hit = overlays.lastOrNull { it.onHitTest(event, this) }
        overlays.forEach { it.setSelected(it === hit) }
        invalidate()
        return hit != null
    }

    private fun worldSize() = 256.0 * Math.pow(2.0, viewport.zoom.toDouble())

    private fun worldX(point: GeoPoint) = (point.longitude + 180.0) / 360.0 * worldSize()

    private fun worldY(point: GeoPoint): Double {
        val lat = Math.toRadians(point.latitude)
        return (1.0 - ln(tan(lat) + 1.0 / Math.cos(lat)) / PI) / 2.0 * worldSize()
    }
}
