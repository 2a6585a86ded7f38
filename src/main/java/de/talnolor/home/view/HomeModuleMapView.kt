package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.core.AttachableModuleView
import app.core.ChangeObserver3
import app.core.NavigationActivity
import app.core.TariffArgs
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.tracking.Webbug

/**
 * The home-screen module that opens the map, centred on [mapCenter] when it is known. With
 * HOME_MODULE_MAP_EMBEDDED (default false) it opens the embedded map screen, otherwise the mobility
 * or live map (ChangeObserver3 type 2, which follows the button's clicks).
 */
class HomeModuleMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs), AttachableModuleView {

    val useEmbeddedMap: Boolean = MainConfig.INSTANCE.getBoolean("HOME_MODULE_MAP_EMBEDDED", false)

    /** Where the map opens; null for its default position. */
    var mapCenter: GeoPoint? = null

    var activity: FragmentActivity = context as FragmentActivity

    var navigation: TariffArgs = (activity as NavigationActivity).navigation

    private val openRequests = MutableLiveData<Unit?>()

    init {
        inflate(context, R.layout.haf_view_home_module_map, this)
        findViewById<Button>(R.id.home_module_map_open).setOnClickListener { openRequests.value = Unit }
    }

    override fun attach(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner) {
        openRequests.removeObservers(lifecycleOwner)
        openRequests.observe(lifecycleOwner, ChangeObserver3(this, 2))
    }

    /** Counts the opening of the map. */
    fun beforeOpenMap() = Webbug.trackEvent("homescreen-map-pressed")

    companion object {
        /** A camera position centred on [center]. */
        @JvmStatic
        fun toZoomPosition(center: GeoPoint): ZoomPositionBuilder = ZoomPositionBuilder().setBoundsValue(center)
    }
}
