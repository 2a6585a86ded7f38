package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent
import de.talnolor.ui.bottomnavigation.BottomNavigationBar

/*
 * The targets and values of SwitchObserver's kinds that the app has under no other name, each with the
 * members the kinds call.
 */

/** The app's main screen: it holds the navigation menu and its texts (kind 0). */
interface MainNavigationScreen {
    val navigationMenuProvider: de.talnolor.app.menu.NavigationMenuProvider

    fun getString(resId: Int): String
}

/** Kind 1: the emergency contact's text fields, checked against the stored [emergencyContact]. */
class TextFields(var emergencyContact: de.talnolor.emergencycontact.storage.room.EmergencyContact?) {
    /** A text field of [outer]: whether its text is valid and differs from the stored contact; [update] enables [saveButton] when both. */
    class TextFieldHolder(val outer: TextFields, var saveButton: View? = null) {
        var validState = false
        var changedState = false

        fun update() {
            saveButton?.isEnabled = validState && changedState
        }
    }

    companion object {
        /** A name is valid when it has more than blanks. */
        @JvmStatic
        fun validate(text: String?): Boolean = !text.isNullOrBlank()
    }
}

/** A list adapter that shows each of its [rows] as a line of text. */
abstract class TextRowsAdapter(private val context: Context) : BaseAdapter() {
    abstract val rows: List<Any?>

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any? = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        ((convertView as? TextView) ?: TextView(context)).apply { text = getItem(position)?.toString() }
}

/** Kind 2: the means of transport a user may pick, listed by [productsAdapter]. */
class MeansOfTransportActivityHolder(context: Context) {
    val productsAdapter = ProductsAdapter(context)

    class ProductsAdapter(context: Context) : TextRowsAdapter(context) {
        var products: List<Any?>? = null
        override val rows: List<Any?> get() = products.orEmpty()
    }
}

/** Kind 3: the station board's choices and the adapter that lists them. */
class StationTableChoiceHolder(context: Context) {
    var choices: List<Any?> = emptyList()
    val choiceAdapter = ChoiceAdapter(context)

    class ChoiceAdapter(context: Context) : TextRowsAdapter(context) {
        val items = ArrayList<Any?>()
        override val rows: List<Any?> get() = items
    }
}

/** Kind 4: how loading the news channels went. */
sealed class RssLoadState {
    object Loading : RssLoadState()

    class Success(val items: List<RssChannelWithUnreadCount>) : RssLoadState()

    /** Loading [channelId] (null: all channels) failed with [error]. */
    class Error(val channelId: String?, val error: Throwable) : RssLoadState()
}

/** The picked products of a product filter bar, as a bit set of product classes; [onChange] shows a new pick. */
class ProductFilterSelection(private val onChange: ((Int) -> Unit)? = null) {
    var products = 0
        private set

    fun setSelectedProducts(products: Int) {
        this.products = products
        onChange?.invoke(products)
    }
}

/** Kind 5: the station board (its product boxes, filter action and options menu). */
typealias StationTableScreen = StationTableFragment

/** Kind 6: the text under a chart. */
class ChartDescriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Shows [description]; without one the view goes. */
    fun setDescriptionText(description: String?) {
        text = description
        visibility = if (description.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** Kind 6: a chart's views. */
class ChartHolder(val descriptionView: ChartDescriptionView)

/** Kind 9: the connection history, whose view shows the snackbars of its events. */
open class ConnectionHistoryScreen : Fragment() {
    val connectionHistoryView: View? get() = view
}

/** Kind 9: a snackbar to show: its text and length, an action, and who hears it go. */
class SnackbarEvent(
    val message: CharSequence,
    val duration: Int,
    val actionText: CharSequence? = null,
    val actionListener: View.OnClickListener? = null,
    val callback: BaseTransientBottomBar.BaseCallback<Snackbar>? = null,
)

/** Kind 10: the mobility map's filter: the providers shown, or all of them when null. */
data class MobilityFilter(val providers: Set<String>?)

/** Kind 10: a map that notes where its camera is and filters its mobility layer. */
interface MapHolder {
    var cameraEvent: CameraEvent?
    val mapViewModel: MapViewModel

    fun createFilter(providers: Set<String>?): MobilityFilter

    fun applyFilter(filter: MobilityFilter)
}

/** Kind 11: a fragment that hands its action's menu item to the activity. */
open class ActionMenuFragment : Fragment() {
    lateinit var actionMenuItem: MenuItem
}

/** Kind 13: the filters of a list and the adapter that lists them. */
class FilterHolder(context: Context) {
    val filterAdapter = FilterAdapter(context)

    class FilterAdapter(context: Context) : TextRowsAdapter(context) {
        var filters: List<Any?> = emptyList()
        override val rows: List<Any?> get() = filters
    }
}

/** Kind 13: the filters to show. */
class FilterState(val filters: List<Any?>)

/** Kinds 14, 15, 20 and 26 need only a fragment's context, texts and navigation. */
typealias ToastFragment = Fragment
typealias OfflineHintFragment = Fragment
typealias ErrorFragment = Fragment
typealias SubScreenFragment = Fragment

/** Kind 20: a request's error, as the formatter words it. */
typealias ErrorState = RequestError

/** Kind 21: a bottom sheet that is closed. */
typealias BottomSheetFragment = DismissibleBottomSheet

/** Kind 25: the list of request profiles, which warns of a new profile's duplicate name. */
typealias ProfilesFragment = ProfileListFragment

/** Kind 16: an item of the bottom navigation: the icon over the label of its [entry]. */
class BottomNavigationItemView(context: Context) : LinearLayout(context) {
    var entry: NavigationMenuEntry? = null
    private val iconView = ImageView(context)
    private val labelView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        iconView.visibility = View.GONE
    }

    val label: CharSequence get() = labelView.text

    /** The item as a tab of the bar (OnClickDispatcher kind 21): its tag is the entry's id. */
    val tabItem: TabItem get() = TabItem(entry?.id)

    class TabItem(val tag: String?)

    fun setLabel(label: CharSequence?) {
        labelView.text = label
    }

    fun setBackgroundTextColor(color: Int) {
        labelView.setTextColor(color)
    }

    fun setIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
        iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
    }
}

/** Clicks by kind; kind 21: a tap on an item of the bottom navigation [target] selects it. */
class SwitchClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            21 -> (target as BottomNavigationBar).selectItem((view as BottomNavigationItemView).entry?.id, true, true)
            else -> throw IllegalArgumentException("no click of kind $kind")
        }
    }
}

/** Kind 17: a screen headed by a location, which [locationAdapter] shows as its one row. */
open class LocationHeaderScreen : Fragment() {
    val locationAdapter = LocationHeaderAdapter()

    class LocationHeaderAdapter : RecyclerView.Adapter<LocationHeaderAdapter.Row>() {
        var location: Location? = null

        class Row(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun getItemCount(): Int = if (location == null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(parent.context))

        override fun onBindViewHolder(holder: Row, position: Int) {
            holder.text.text = location?.name
        }
    }
}

/** Kind 18: new overview data. */
class OverviewUpdate(val data: CharSequence?)

/** Kind 18: binds [screen]'s overview data. */
class OverviewBinder(val screen: OverviewScreen) {
    val text: CharSequence? get() = screen.overviewData
}

/** Kind 18: an overview; its data is shown in [binding] while it has one. */
open class OverviewScreen : Fragment() {
    var overviewData: CharSequence? = null
    var binding: TextView? = null

    companion object {
        @JvmStatic
        fun bind(binding: TextView, binder: OverviewBinder) {
            binding.text = binder.text
        }
    }
}

/** Kind 22: a screen whose views show only while its feature is on. */
open class FeatureToggleScreen : Fragment() {
    var featureEnabled: Boolean? = null

    open fun updateViews() {
        view?.visibility = if (featureEnabled == true) View.VISIBLE else View.GONE
    }
}

/** Kind 23: a screen whose view follows [active] a moment after it changes (SwitchRunnable kind 15). */
open class DelayedUpdateScreen : Fragment() {
    var active = false

    open fun applyActive() {
        view?.isActivated = active
    }
}

/** Runs by kind; kind 15: a delayed update screen shows its state. */
class SwitchRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            15 -> (target as DelayedUpdateScreen).applyActive()
            else -> throw IllegalArgumentException("no run of kind $kind")
        }
    }
}

/** Kind 24: a list screen refreshed by its [listController]. */
open class ListRefreshScreen : Fragment() {
    val listController = RefreshController(null)
}
