package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter

/**
 * The search of trains by name or number: the input field and its search button, then one row for each journey
 * found, which opens its details. The arguments may hold a [TrainSearchRequestParams] under [ARG_REQUEST_PARAMS]
 * (as a link hands it on), whose input is searched at once.
 */
open class TrainSearchScreen : TalnolorDialogFragment() {
    /** What is searched: a train's [name], optionally only at [location]. */
    class RequestParams {
        @JvmField var name: String? = null
        @JvmField var location: Location? = null
    }

    @JvmField val requestParams = RequestParams()

    /** The full request: its time and country filter; [requestParams] give its input and location. */
    private var searchParams = TrainSearchRequestParams()

    /** Counts the searches started; only the latest one shows its results. */
    private var searchGeneration = 0

    /** Gets [requestParams] on each refresh; the search runs again for them. */
    val searchRequests = MutableLiveData<RequestParams>()

    /** The journeys the last search found; the only one also goes to [singleMatch]. */
    val matches = MutableLiveData<List<MatchingJourney>>()
    val singleMatch = MutableLiveData<MatchingJourney>()
    val errorMessage = MutableLiveData<CharSequence?>()

    private var inputField: ErasableEditText? = null
    private var results: LinearLayout? = null

    fun refresh() {
        searchRequests.value = requestParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(ARG_REQUEST_PARAMS)?.let {
            searchParams = TrainSearchRequestParams.deserialize(it)
            requestParams.name = searchParams.input
            requestParams.location = searchParams.location
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        setTitle(R.string.haf_nav_title_trainsearch)
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        inputField = ErasableEditText(context).apply {
            input.id = R.id.input_trainsearch
            input.setHint(R.string.haf_hint_trainsearch)
            layout.addView(this)
        }
        Button(context).apply {
            id = R.id.button_search
            setText(R.string.haf_action_search)
            setOnClickListener {
                requestParams.name = inputField?.input?.text?.toString()
                refresh()
            }
            layout.addView(this)
        }
        results = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }.also { layout.addView(it) }
        return ScrollView(context).apply { addView(layout) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field shows the searched name, also one a link handed on.
        searchRequests.map { it.name }.observe(viewLifecycleOwner, EditTextBinder(inputField!!)::invoke)
        searchRequests.observe(viewLifecycleOwner) { search(it) }
        matches.observe(viewLifecycleOwner) { showMatches(it) }
        errorMessage.observe(viewLifecycleOwner) { text -> text?.let { showMessage(it) } }
        singleMatch.observe(viewLifecycleOwner, ChangeObserver3(this, 14))
        if (!requestParams.name.isNullOrBlank() && matches.value == null) refresh()
    }

    /** Searches the journeys of [request] on the server; an empty input searches nothing. */
    private fun search(request: RequestParams) {
        val input = request.name?.trim()
        if (input.isNullOrEmpty()) return
        // Each search gets its own copy of the screen's request, so a running search's copy never changes.
        val params = TrainSearchRequestParams.deserialize(searchParams.serialize(0))
        params.input = input
        params.location = request.location
        val context = requireContext().applicationContext
        val generation = ++searchGeneration
        Thread {
            val found = runCatching { JourneySearch.match(context, params) }
            AppUtils.runOnUiThread {
                if (generation == searchGeneration) found.onSuccess { list ->
                    errorMessage.value = null
                    matches.value = list
                    if (list.size == 1) singleMatch.value = list[0]
                }.onFailure { errorMessage.value = ErrorMessageFormatter.formatErrorForOutput(context, it) }
            }
        }.start()
    }

    private fun showMatches(list: List<MatchingJourney>) {
        val results = results ?: return
        results.removeAllViews()
        if (list.isEmpty()) showMessage(getText(R.string.haf_trainsearch_nothing_found))
        for (match in list) {
            val stops = match.journey.stops
            val first = stops.firstOrNull()
            val last = stops.lastOrNull()
            results.addView(TextView(requireContext()).apply {
                text = "${match.journey.name} ${first?.location?.name} ${clock(first?.departureTime)} – ${last?.location?.name} ${clock(last?.arrivalTime)}"
                setPadding(24, 24, 24, 24)
                setOnClickListener { showJourneyDetails(match, false) }
            })
        }
    }

    private fun showMessage(text: CharSequence) {
        val results = results ?: return
        results.removeAllViews()
        results.addView(TextView(requireContext()).apply { this.text = text })
    }

    private fun clock(time: Int?): String = if (time == null || time < 0) "" else ConnectionDetailsBaseAdapter.formatTime(time)

    /** Opens the details of the found journey, which the server fills in. */
    open fun showJourneyDetails(match: MatchingJourney, instant: Boolean) {
        AppHelpers.getNavigator(this).open(JourneyDetailsScreen.load(requireContext(), match.journey), 7)
    }

    companion object {
        const val ARG_REQUEST_PARAMS = "ARG_REQUEST_PARAMS"
    }
}
