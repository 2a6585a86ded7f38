package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.TalnolorDataTypes.FlyoutType

/**
 * The content of the map's [Flyout] for one thing on the map (haf.TrainFlyout): a
 * header, an optional content and button bar, shown with [showIn]; attached to the lifecycle of
 * the screen while shown.
 */
abstract class MapFlyout(val context: Context) {
    abstract fun createFragment(): Fragment?

    abstract fun getType(): FlyoutType

    abstract fun getHeaderView(): View

    open fun getContentView(parent: ViewGroup): View? = null

    open fun getButtonBarView(): View? = null

    /** Whether the content takes the panel's full height. */
    open fun hasMaxHeight(): Boolean = false

    /** The lifecycle the flyout is attached to while shown, or null. */
    var lifecycleOwner: LifecycleOwner? = null
        private set

    open fun attachToLifecycle(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

    /** The flyout leaves the map; [expandFlyout] asks to show its subject at full size. */
    open fun detachFromLifecycle(animated: Boolean, expandFlyout: Boolean) {
        lifecycleOwner = null
    }

    /** Fills the flyout's views again with its subject's current state. */
    open fun updateContents() {}

    /** Shows the flyout's views in [flyout]'s panel, attached to [owner], and opens the panel. */
    fun showIn(flyout: Flyout, owner: LifecycleOwner) {
        flyout.container.removeAllViews()
        val column = LinearLayout(flyout.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
        }
        listOfNotNull(getHeaderView(), getContentView(column), getButtonBarView()).forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            column.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        flyout.container.addView(column)
        attachToLifecycle(owner)
        flyout.collapse()
    }

    // ClickActionListener kind 2: the flyout's type as named in tracking.
    val trackingFlyoutType: String get() = getType().name
}
