package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R

/**
 * The trip planner and the departures in one screen, one tab each. The selected tab is kept in the
 * arguments under [ARG_SELECTION_KEY], so a selection made before the view exists is shown with it.
 */
class CombinedConnectionDepartureScreen : TalnolorDialogFragment() {
    /** A tab: its screen and title. */
    class Entry(val screen: Fragment, val title: CharSequence)

    private val entries = ArrayList<Entry>()

    fun addScreen(screen: Fragment, title: CharSequence) {
        entries.add(Entry(screen, title))
    }

    /** The tabs' screens, in tab order. */
    fun screenStack(): List<Entry> = entries

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_combined_connection_departure, container, false)
        val tabs: TabLayout = view.findViewById(R.id.haf_combined_tabs)
        for (entry in entries) tabs.addTab(tabs.newTab().setText(entry.title), false)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.post(SelectionTask(this, 0, arguments?.getInt(ARG_SELECTION_KEY) ?: 0))
    }

    /** Selects tab [index] of the shown screen. */
    fun selectTab(index: Int) {
        val tabs = view?.findViewById<TabLayout>(R.id.haf_combined_tabs) ?: return
        if (index in 0 until tabs.tabCount) tabs.selectTab(tabs.getTabAt(index))
    }

    private fun showTab(index: Int) {
        (arguments ?: Bundle().also { arguments = it }).putInt(ARG_SELECTION_KEY, index)
        childFragmentManager.beginTransaction().replace(R.id.haf_combined_content, entries[index].screen).commit()
    }

    companion object {
        const val ARG_SELECTION_KEY = "CombinedConnectionDepartureScreen.ARG_SELECTION_KEY"
    }
}
