package de.talnolor.maps.component

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.CameraEvent

/**
 * A map engine's map as the map screen uses it. The map configuration names the engine's class;
 * [app.core.MapComponentLoader.createComponent] makes it through its constructor without
 * arguments and hands it the configuration with [configure] before the screen shows it.
 */
abstract class MapComponent {
    /** The configuration of the map shown, or null before [configure]. */
    var configuration: MapConfiguration? = null
        private set

    /** Hears where the camera is each time it settled. */
    var cameraListener: ((CameraEvent) -> Unit)? = null

    /** Hears a tap on the marker of a location. */
    var markerClickListener: ((Location) -> Unit)? = null

    open fun configure(configuration: MapConfiguration) {
        this.configuration = configuration
    }

    /** Shows the map in [container], a view of [screen]. */
    abstract fun attach(screen: Fragment, container: ViewGroup)

    /** Moves the camera to [position]. */
    abstract fun zoomTo(position: ZoomPositionBuilder)

    /** Shows a marker for each of [locations] that has a coordinate, in place of the markers shown before. */
    abstract fun setMarkers(locations: List<Location>)

    /** Draws a line through the points of each of [routes], in place of the lines drawn before. */
    abstract fun setRoutes(routes: List<List<GeoPoint>>)

    // Issue 10 (10b): what the map helpers ask of the engine; an engine that has no such thing keeps the default.

    /** Hears a tap on a feature of the map (PlaceSelectionListener). */
    fun interface OnFeatureClickListener {
        fun onFeatureClick(feature: app.core.MapFeature)
    }

    /** Hears taps on the map's features, or null. */
    var featureClickListener: OnFeatureClickListener? = null

    /** The own-position icon (a drawable resource, 0 for the engine's own) and its tint (a colour, 0 for none) (MapIconLambda). */
    var alternateMyLocationIcon: Int = 0
        private set
    var alternateMyLocationColor: Int = 0
        private set

    fun setAlternateMyLocationIcon(icon: Int, color: Int) {
        alternateMyLocationIcon = icon
        alternateMyLocationColor = color
    }

    /** The tile layer drawn over the map, or null (MapLayerUpdater). */
    var tileLayer: de.talnolor.maps.TileUrlProvider? = null
        private set

    open fun updateLayer(urlProvider: de.talnolor.maps.TileUrlProvider) {
        tileLayer = urlProvider
    }

    /** Runs [task] once the engine's map is ready; an engine that is ready at once runs it now (TrainFlyout). */
    open fun runWhenMapIsLoaded(task: Runnable) = task.run()

    /** Shows [circles] in place of the circles shown before (walk circles). */
    open fun setCircles(circles: List<app.core.CircleShape>) {}
}
