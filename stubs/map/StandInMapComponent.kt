// Stands in for the Google Maps engine (Play services), which no machine here has: a map view that
// draws nothing but keeps the markers, lines and camera the app hands it, and answers the
// projection between coordinates and its pixels (Web Mercator, 256 px tiles) at the camera's zoom.
// Tests and the start command select it with the setting MAP_COMPONENT=mapengine.StandInMapComponent.
package mapengine

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.CameraEvent
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.tan

class StandInMapComponent : MapComponent() {
    /** The map's view, once the screen shows the map. */
    var view: View? = null
        private set

    /** The markers shown, in the order they were handed over. */
    val markers = ArrayList<Location>()

    /** The lines drawn, each a list of points. */
    val routes = ArrayList<List<GeoPoint>>()

    override var center = GeoPoint(0, 0)
        private set
    var zoom = 2f
        private set

    override val zoomLevel: Float get() = zoom
    var bearing = 0f
        private set
    var tilt = 0f
        private set

    override fun attach(screen: Fragment, container: ViewGroup) {
        view = View(container.context).also {
            container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** One point centres the camera on it; several without a zoom are fitted into the view. */
    override fun zoomTo(position: ZoomPositionBuilder) {
        val points = position.bounds?.filterNotNull().orEmpty()
        if (points.size > 1 && position.zoom == null) {
            val xs = points.map { worldX(it, 0f) }
            val ys = points.map { worldY(it, 0f) }
            center = fromWorld((xs.min() + xs.max()) / 2, (ys.min() + ys.max()) / 2, 0f)
            val width = (widthPx() - 2 * PADDING_PX).coerceAtLeast(1)
            val height = (heightPx() - 2 * PADDING_PX).coerceAtLeast(1)
            val fit = min(width / (xs.max() - xs.min()).coerceAtLeast(1e-9), height / (ys.max() - ys.min()).coerceAtLeast(1e-9))
            zoom = log2(fit).toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM)
        } else {
            points.firstOrNull()?.let { center = it }
            position.zoom?.let { zoom = it.coerceIn(MIN_ZOOM, MAX_ZOOM) }
        }
        position.bearing?.let { bearing = it }
        position.tilt?.let { tilt = it }
        cameraListener?.invoke(CameraEvent(center, zoom, bearing, tilt, arrayOf(fromPixels(0, heightPx()), fromPixels(widthPx(), 0))))
    }

    override fun setMarkers(locations: List<Location>) {
        markers.clear()
        markers.addAll(locations.filter { it.geoPoint != null })
    }

    override fun setRoutes(routes: List<List<GeoPoint>>) {
        this.routes.clear()
        this.routes.addAll(routes)
    }

    /** Where [point] lies in the map's view, in pixels from its top left corner. */
    override fun toPixels(point: GeoPoint?, out: Point?): Point? = point?.let { toPixels(it) }?.also { out?.set(it.x, it.y) }

    fun toPixels(point: GeoPoint): Point = Point(
        (worldX(point, zoom) - worldX(center, zoom) + widthPx() / 2.0).roundToInt(),
        (worldY(point, zoom) - worldY(center, zoom) + heightPx() / 2.0).roundToInt()
    )

    /** The coordinate at pixel ([x], [y]) of the map's view. */
    override fun fromPixels(x: Int, y: Int): GeoPoint =
        fromWorld(worldX(center, zoom) + x - widthPx() / 2.0, worldY(center, zoom) + y - heightPx() / 2.0, zoom)

    /** A finger's tap at pixel ([x], [y]): the nearest marker within reach hears it; false when none is. */
    fun tap(x: Int, y: Int): Boolean {
        val hit = markers.map { it to toPixels(it.requireGeoPoint()) }
            .filter { (_, p) -> (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y) <= TOUCH_PX * TOUCH_PX }
            .minByOrNull { (_, p) -> (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y) }?.first ?: return false
        markerClickListener?.invoke(hit)
        return true
    }

    private fun widthPx() = view?.width?.takeIf { it > 0 } ?: DEFAULT_WIDTH_PX
    private fun heightPx() = view?.height?.takeIf { it > 0 } ?: DEFAULT_HEIGHT_PX

    private fun worldSize(zoom: Float) = 256.0 * Math.pow(2.0, zoom.toDouble())

    private fun worldX(point: GeoPoint, zoom: Float) = (point.longitude + 180.0) / 360.0 * worldSize(zoom)

    private fun worldY(point: GeoPoint, zoom: Float): Double {
        val lat = Math.toRadians(point.latitude)
        return (1.0 - ln(tan(lat) + 1.0 / Math.cos(lat)) / PI) / 2.0 * worldSize(zoom)
    }

    private fun fromWorld(x: Double, y: Double, zoom: Float): GeoPoint {
        val size = worldSize(zoom)
        val lon = x / size * 360.0 - 180.0
        val lat = Math.toDegrees(2.0 * atan(exp(PI * (1.0 - 2.0 * y / size))) - PI / 2.0)
        return GeoPoint(lat, lon)
    }

    // The circles the app hands it (walk circles), kept like its lines.
    /** The circles shown, as handed over. */
    val circles = ArrayList<app.core.CircleShape>()

    override fun setCircles(circles: List<app.core.CircleShape>) {
        this.circles.clear()
        this.circles.addAll(circles)
    }

    companion object {
        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
        private const val PADDING_PX = 48
        private const val TOUCH_PX = 24
        private const val DEFAULT_WIDTH_PX = 1080
        private const val DEFAULT_HEIGHT_PX = 1920
    }
}