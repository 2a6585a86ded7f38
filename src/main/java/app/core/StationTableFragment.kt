package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.data.Location
import de.talnolor.location.stationtable.StationTableOverviewOptions

/**
 * A departure or arrival board; its overview options can be switched off while nothing is loaded.
 *
 * The board's request: a station (from [ScreenUtils.ARG_LOCATION], or typed), an optional direction and the
 * overview options departures / arrivals; searching checks it ([ConnectionDepartureLauncher]) and loads the board.
 * The board shows a product filter (one box for each product on it) and one row for each line and direction,
 * which a tap expands to all its departures.
 */
open class StationTableFragment : ScreenBase(), StationTableHost {

    @JvmField
    val overviewOptions = StationTableOverviewState()

    /** Hands the overview options' state to the departures / arrivals pair. */
    private val optionsHolder = StationTableOptionsHolder(overviewOptions)

    /** The request the search button checks and sends. */
    @JvmField
    var request = StationBoardRequest()

    /** The request as last shown or sent: the direction field shows its direction stations. */
    val requestState = MutableLiveData<StationBoardRequest>()

    lateinit var viewModel: StationTableViewModel
        private set

    private var stationField: EditText? = null
    private var directionField: EditText? = null
    private var departures: CompoundButtonPair? = null
    private var products: LinearLayout? = null
    private var list: LinearLayout? = null
    private var message: TextView? = null
    private var optionsListener: Runnable? = null

    /** The product boxes: a new filter checks the boxes of its products (SwitchObserver kind 5). */
    val productFilter = ProductFilterSelection { mask ->
        val bar = products
        if (bar != null) {
            for (i in 0 until bar.childCount) {
                val box = bar.getChildAt(i) as? CheckBox ?: continue
                val productMask = box.tag as? Int ?: continue
                box.isChecked = mask and productMask != 0
            }
        }
    }

    /** The selection of a second product bar; this board has one bar, so it only keeps the filter. */
    val secondaryProductFilter = ProductFilterSelection()

    /** Clears the product filter; its icon shows whether a filter is set (SwitchObserver kind 5). */
    var filterAction: MenuAction? = null

    private class CompoundButtonPair(val departures: RadioButton, val arrivals: RadioButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ScreenUtils.ARG_LOCATION)?.let { request.station = JsonHelper.fromJson(Location::class.java, it) }
        arguments?.takeIf { it.containsKey(ScreenUtils.ARG_TIME) }?.let { request.date = ClockTime(it.getLong(ScreenUtils.ARG_TIME)) }
        viewModel = StationTableViewModel(requireContext().applicationContext, request)
        filterAction = addSimpleMenuAction(R.string.haf_action_stationtable_filter, R.drawable.haf_action_stationtable_filter, 0) {
            viewModel.productClassFilter.value = 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        setTitle(R.string.haf_nav_title_departures)
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        stationField = EditText(context).apply {
            id = R.id.input_station
            setHint(R.string.haf_hint_station)
            layout.addView(this)
        }
        directionField = EditText(context).apply {
            id = R.id.input_direction
            setHint(R.string.haf_hint_direction)
            layout.addView(this)
        }
        val pair = CompoundButtonPair(
            RadioButton(context).apply { id = R.id.toggle_departures; setText(R.string.haf_stationtable_departures) },
            RadioButton(context).apply { id = R.id.toggle_arrivals; setText(R.string.haf_stationtable_arrivals) },
        )
        // The overview options are a pair: checking one unchecks the other.
        pair.departures.setOnCheckedChangeListener(CheckedChangeListener(StationTableOverviewOptions(pair.departures, pair.arrivals), 1))
        pair.arrivals.setOnCheckedChangeListener(CheckedChangeListener(StationTableOverviewOptions(pair.arrivals, pair.departures), 1))
        layout.addView(LinearLayout(context).apply { addView(pair.departures); addView(pair.arrivals) })
        val listener = Runnable {
            pair.departures.isEnabled = optionsHolder.options.enabled
            pair.arrivals.isEnabled = optionsHolder.options.enabled
        }
        optionsListener = listener
        overviewOptions.listeners.add(listener)
        departures = pair
        Button(context).apply {
            id = R.id.button_search
            setText(R.string.haf_action_search)
            setOnClickListener { search() }
            layout.addView(this)
        }
        products = LinearLayout(context).apply { id = R.id.stationtable_products }.also { layout.addView(it) }
        message = TextView(context).apply { id = R.id.stationtable_message }.also { layout.addView(it) }
        list = LinearLayout(context).apply { id = R.id.stationtable_list; orientation = LinearLayout.VERTICAL }.also { layout.addView(it) }
        return ScrollView(context).apply { addView(layout) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stationField?.setText(request.station?.name)
        requestState.observe(viewLifecycleOwner, ChangeObserver2(directionField, this, null))
        requestState.value = request
        departures?.let { if (request.isDeparture) it.departures.isChecked = true else it.arrivals.isChecked = true }
        viewModel.groups.observe(viewLifecycleOwner) { showGroups(it) }
        viewModel.connectionList.observe(viewLifecycleOwner) { showProducts(it) }
        viewModel.productClassFilter.observe(viewLifecycleOwner, SwitchObserver(this, 5))
        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            message?.text = when (state) {
                LoadingState.ERROR -> viewModel.errorMessage.value
                LoadingState.SUCCESS -> viewModel.offlineHint.value
                else -> null
            }
        }
        // A board opened for a station (a picked stop or a link) loads at once.
        if (request.station != null && viewModel.loadingState.value == null) search()
    }

    override fun onDestroyView() {
        optionsListener?.let { overviewOptions.listeners.remove(it) }
        optionsListener = null
        super.onDestroyView()
    }

    /** Takes the typed places and the options into the request, checks it and loads the board when it passes. */
    fun search() {
        val station = stationField?.text?.toString()?.trim().orEmpty()
        if (station != request.station?.name) request.station = station.takeIf { it.isNotEmpty() }?.let { Location(it, 1, isToRefine = true) }
        val direction = directionField?.text?.toString()?.trim().orEmpty()
        request.possibleDestinations = if (direction.isEmpty()) emptyArray() else arrayOf(Location(direction, 1, isToRefine = true))
        request.isDeparture = departures?.departures?.isChecked ?: true
        val callback = object : StationRequestLauncher.Callback {
            override fun onRequest(request: StationBoardRequest) {
                message?.text = null
                requestState.value = request
                viewModel.options = request
                viewModel.load()
            }

            override fun onInputError(error: RequestError) {
                message?.setText(error.messageId)
            }
        }
        ConnectionDepartureLauncher(requireActivity(), viewLifecycleOwner, AppHelpers.getNavigator(this), permissionsRequest, request, callback,
            CombinedConnectionDeparture).launch()
    }

    /** One box for each configured product on the board; the checked boxes make the product filter, none means all. */
    private fun showProducts(table: StationTable?) {
        val bar = products ?: return
        bar.removeAllViews()
        val present = table?.entries.orEmpty().fold(0) { mask, entry -> mask or entry.productClass }
        val offered = request.getProductFilter()?.productMask ?: -1
        for (product in AppSettings.current.products) {
            if (product.productMask and present and offered == 0) continue
            bar.addView(CheckBox(requireContext()).apply {
                text = product.name
                tag = product.productMask
                isChecked = (viewModel.productClassFilter.value ?: 0) and product.productMask != 0
                setOnCheckedChangeListener { _, checked ->
                    val mask = viewModel.productClassFilter.value ?: 0
                    viewModel.productClassFilter.value = if (checked) mask or product.productMask else mask and product.productMask.inv()
                }
            })
        }
    }

    private fun showGroups(groups: List<StationTableGroup>) {
        val list = list ?: return
        list.removeAllViews()
        for (group in groups) {
            val view = layoutInflater.inflate(de.talnolor.android.stationtable.R.layout.haf_view_stationtable_entry_grouped_view, list, false) as ConnectionView2
            view.bind(GroupedStationTableEntry(this, view, group))
            list.addView(view)
        }
    }

    /** A tapped row expands or collapses. */
    override fun onEntryClicked(entry: StationTableListEntry) {
        entry.setExpanded(!entry.expanded)
        if (entry is GroupedStationTableEntry) entry.connectionView.bind(entry)
    }
}
