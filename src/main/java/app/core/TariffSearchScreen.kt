package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.utils.getLocation

/**
 * The fare search (menu entry TariffSearch, in [de.talnolor.android.TariffSearchActivity]): its start field opens the
 * location search (OnClickDispatcher kind 13); a picked start asks the server for the fares from its stop
 * (TaskRunner kind 2), which the activity then shows in a [TariffResultScreen].
 */
open class TariffSearchScreen : ScopedFragment() {
    class ViewModel {
        val startLocation = MutableLiveData<Location?>()
    }

    class SearchConfig(val filter: String?)

    open val viewModel = ViewModel()
    open val searchConfig = SearchConfig(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_tariffsearch)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val start = TextView(inflater.context).apply {
            id = R.id.text_input_start
            hint = getString(de.talnolor.spf.R.string.haf_hint_start)
            setOnClickListener(OnClickDispatcher(this@TariffSearchScreen, 13))
        }
        viewModel.startLocation.observe(viewLifecycleOwner) { start.text = it?.name }
        FragmentResultManager.registerListener("tariffSearchInput", this) { _, bundle ->
            val location = bundle.getLocation(LocationSearchFragment.ARGUMENT_RESULT) ?: return@registerListener
            viewModel.startLocation.value = location
            TaskRunner(2, requireActivity(), TariffSearchResult(null, location.remoteId)).run()
        }
        return start
    }
}
