/*
 * A fixed hierarchy of views is built once in init: a row with the icon, texts, marks and action
 * button, then a divider, the product marks, and the details area with its three lists. Many
 * children are public fields so other code can fill them directly. setViewModel stores the model
 * before running DispatchRunnable3 on this view. updateTexts and refreshState read that model and
 * the detailsExpanded flag. toggleDetails is the only place the flag changes.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.DispatchRunnable3
import de.talnolor.data.Location
import de.talnolor.ui.adapter.CustomListAdapter

/**
 * A location with its icon, name and description, the products served, an action button,
 * notification and alert marks, and a details area (info, redirect and real-time messages) that
 * unfolds from its header. What is shown comes from [viewModel].
 */
class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** What the view shows. */
    interface ViewModel {
        fun hasLocation(): Boolean
        val location: Location?
        val name: CharSequence?
        val description: CharSequence?
        fun getIcon(): Drawable?
        fun showActionButton(): Boolean
        fun showNotification(): Boolean
        fun getNotificationBackground(): Int
        fun showAlert(): Boolean
        fun shouldBeFocusable(): Boolean
        fun shouldBeClickable(): Boolean
        fun getInfoAdapter(): CustomListAdapter?
        fun getRedirectAdapter(): CustomListAdapter?
        fun getRealtimeAdapter(): CustomListAdapter?
    }

    /** One mark per product the location is served by. */
    class ProductsView(context: Context) : LinearLayout(context) {
        fun setLocation(location: Location?) {
            // Earlier marks are cleared so repeated calls don't pile up.
            removeAllViews()
            val mask = location?.productMask ?: 0
            // Bits 0 to 30 are checked. Example: mask 5 (binary 101) sets bits 0 and 2 and gives
            // two marks. A null location gives mask 0 and no marks.
            for (bit in 0 until 31) {
                if (mask and (1 shl bit) != 0) {
                    addView(TextView(context).apply { text = "\u25CF" })
                }
            }
        }
    }

    /** The details area: a header that unfolds the lists below it. */
    class DetailsView(context: Context) : LinearLayout(context) {
        @JvmField
        val header = TextView(context)

        init {
            orientation = VERTICAL
            addView(header)
        }
    }

    /**
     * Calling updateTexts before setViewModel throws, because this lateinit property is still
     * unset.
     */
    lateinit var viewModel: ViewModel
        private set

    private val iconView = ImageView(context)
    private val nameView = TextView(context)
    private val descriptionView = TextView(context)

    @JvmField val productsView = ProductsView(context)
    @JvmField val productsDivider: View = View(context)
    @JvmField val actionButton = ImageButton(context)
    @JvmField var actionButtonVisible = false
    @JvmField val notificationView: View? = View(context)
    @JvmField val alertView: View? = View(context)
    @JvmField val detailsView = DetailsView(context)
    @JvmField var infoAdapter: CustomListAdapter? = null
    @JvmField val infoList = CustomListView(context)
    @JvmField val redirectList = CustomListView(context)
    @JvmField val realtimeList = CustomListView(context)
    /**
     * Starts folded.
     */
    private var detailsExpanded = false

    init {
        orientation = VERTICAL
        val row = LinearLayout(context)
        row.addView(iconView)
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(nameView)
        texts.addView(descriptionView)
        // Zero width with weight 1 gives the texts all the leftover space and pushes the marks and
        // button to the end.
        row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(notificationView)
        row.addView(alertView)
        row.addView(actionButton)
        addView(row)
        // Draws a line one pixel tall across the full width.
        addView(productsDivider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        addView(productsView)
        detailsView.addView(infoList)
        detailsView.addView(redirectList)
        detailsView.addView(realtimeList)
        addView(detailsView)
    }

    /** Shows what [viewModel] holds. */
    @JvmName("bindViewModel")
    fun setViewModel(model: ViewModel) {
        // Assigned before the run so that viewModel is set by the time the run starts.
        viewModel = model
        DispatchRunnable3(this, 25).run()
    }

    fun updateTexts() {
        nameView.text = viewModel.name
        descriptionView.text = viewModel.description
        // An empty or null description takes no space.
        descriptionView.visibility = if (viewModel.description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
        // A missing icon takes no space.
        iconView.visibility = if (icon != null) View.VISIBLE else View.GONE
    }

    fun toggleDetails() {
        detailsExpanded = !detailsExpanded
        refreshState()
    }

    /** Shows the lists of the details area only while it is unfolded. */
    fun refreshState() {
        // Folded: all three lists are GONE. Unfolded: only lists with rows are shown, and a list
        // with no rows keeps its earlier visibility. Example: info with 2 rows becomes VISIBLE,
        // while an empty redirect list stays GONE from the last fold.
        for (list in listOf(infoList, redirectList, realtimeList)) {
            val count = list.adapter?.count ?: 0
            if (!detailsExpanded) list.visibility = View.GONE
            else if (count > 0) list.visibility = View.VISIBLE
        }
        // The activated state follows the fold, so state-dependent drawables or colours on the
        // header can show it.
        detailsView.header.isActivated = detailsExpanded
    }
}
