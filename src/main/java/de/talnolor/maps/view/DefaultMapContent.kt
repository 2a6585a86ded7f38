package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.core.LocationSearchConfiguration
import de.talnolor.data.Location
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * The controls laid over the map. Its optional view shows while it is requested, or always when
 * [alwaysShowOptionalView] is set.
 */
class DefaultMapContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BasicMapContent(context, attrs) {

    /** The content's top view, the one accessibility focus goes to. */
    @JvmField val root: View = LayoutInflater.from(context).inflate(R.layout.haf_view_map_default_content, this, true)
        .findViewById(R.id.view_map_content_root)

    /** The view shown only on request. */
    @JvmField val optionalView: View = findViewById(R.id.view_map_content_optional)

    /** The button that opens the live map; its icon shows whether the live map is on (SwitchObserver kind 12). */
    @JvmField val liveMapButton: LiveMapButton = findViewById(R.id.button_map_live_map)

    /** Opens a location search for the map; set by the screen that shows the map. */
    lateinit var locationSearchLauncher: LocationSearchLauncher

    fun interface LocationSearchLauncher {
        fun launch(configuration: LocationSearchConfiguration, location: Location?, requestCode: Int)
    }

    /** Whether the optional view was asked for. */
    @JvmField var optionalViewRequested = false

    /** Keeps the optional view shown whether or not it is requested. */
    var alwaysShowOptionalView = false
        set(value) {
            field = value
            ViewUtils.setVisible(optionalView, optionalViewRequested || value)
        }

    // Read by MapLocationCallback.
    companion object {
        /** The content's flags: none set. */
        const val FLAGS = 0
    }
}
