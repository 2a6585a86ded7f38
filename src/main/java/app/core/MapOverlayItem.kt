package app.core

import android.graphics.Canvas
import android.view.MotionEvent
import de.talnolor.haconmap.view.MapView

/** A thing drawn over the app's own map engine's [MapView] (MapInfoWindow). */
abstract class MapOverlayItem {
    /** Draws the item's icon. */
    abstract fun drawIcon(canvas: Canvas, mapView: MapView)

    /** Draws what shows above all icons, such as a selected item's bubble. */
    open fun drawBubble(canvas: Canvas, mapView: MapView) {}

    /** Whether the touch [motionEvent] hits the item. */
    abstract fun onHitTest(motionEvent: MotionEvent, mapView: MapView): Boolean

    abstract fun setSelected(selected: Boolean)
}
