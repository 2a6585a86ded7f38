package de.talnolor.map.screen

import androidx.fragment.app.Fragment
import de.talnolor.maps.component.ZoomPositionBuilder

/** The map screen. Only its type is used so far (KeysetHolder keeps one with its view model). */
class MapScreen : Fragment() {
    /** Where the camera starts; its default when null. */
    var zoomPosition: ZoomPositionBuilder? = null

    /** The map's type, such as "mobilitymap" or "livemap"; "map" for the plain map. */
    val type: String get() = arguments?.getString(ARG_TYPE) ?: "map"

    companion object {
        const val ARG_TYPE = "de.talnolor.map.screen.ARG_TYPE"

        @JvmStatic
        fun forType(type: String) = MapScreen().also { it.arguments = android.os.Bundle().apply { putString(ARG_TYPE, type) } }
    }
}
