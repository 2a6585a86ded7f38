package app.core

import android.content.Context
import android.view.View
import android.widget.Button
import app.core.maps.flyout.FlyoutContent
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.utils.FollowCurrentPositionHandler

/** The map flyout of a quick walk; its button turns on follow mode. */
interface QuickWalkFlyout {
    val viewModel: MapViewModel
    val followCurrentPositionHandler: FollowCurrentPositionHandler
}

/**
 * The flyout of a quick walk (a connection that is one walk) on [screen]'s map: where the walk goes, and a Follow
 * button (ClickHandler2 kind 7) that lets the map follow the position along the walk's route.
 */
class QuickWalkFlyoutContent(private val screen: MapScreen, private val target: String?) : FlyoutContent(), QuickWalkFlyout {
    override val viewModel: MapViewModel get() = screen.mapViewModel

    override val followCurrentPositionHandler: FollowCurrentPositionHandler by lazy {
        FollowCurrentPositionHandler(screen.mapViewModel, screen.viewLifecycleOwner, screen.requireContext(), screen.contentData, {}) { following ->
            followButton?.isSelected = following
        }
    }

    /** The Follow button, once shown. */
    var followButton: View? = null
        private set

    override fun getTrackingName() = "QUICK_WALK"

    override fun createContentView(context: Context): View =
        titledColumn(context, context.getString(de.talnolor.android.R.string.haf_navigation_banner_notification_walk, target)).apply {
        addView(Button(context).apply {
            setText(de.talnolor.android.R.string.haf_map_flyout_follow)
            setOnClickListener(ClickHandler2(this@QuickWalkFlyoutContent, 7))
            followButton = this
        })
    }
}
