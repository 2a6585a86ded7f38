package de.talnolor.map.screen

import android.os.Bundle
import app.core.TalnolorDialogFragment
import de.talnolor.maps.component.ZoomPositionBuilder

/** The map screen. Only its type is used so far (KeysetHolder keeps one with its view model). */
open class MapScreen : TalnolorDialogFragment() {
    /** Where the camera starts; its default when null. */
    var zoomPosition: ZoomPositionBuilder? = null

    /** The map's type, such as "mobilitymap" or "livemap"; "map" for the plain map. */
    val type: String get() = arguments?.getString(ARG_TYPE) ?: "map"

    companion object {
        const val ARG_TYPE = "de.talnolor.map.screen.ARG_TYPE"

        @JvmStatic
        fun forType(type: String) = MapScreen().also { it.arguments = android.os.Bundle().apply { putString(ARG_TYPE, type) } }

        @JvmStatic
        fun create(type: String) = forType(type)

        /** The arguments of a map screen of [type] starting at [zoomPosition], with the map's [flags]. */
        @JvmStatic
        fun createArguments(type: String, zoomPosition: String?, flags: Int) = Bundle().apply {
            putString(ARG_TYPE, type)
            putString(ARG_ZOOM_POSITION, zoomPosition)
            putInt(ARG_FLAGS, flags)
        }

        const val ARG_ZOOM_POSITION = "de.talnolor.map.screen.ARG_ZOOM_POSITION"
        const val ARG_FLAGS = "de.talnolor.map.screen.ARG_FLAGS"
    }
}
