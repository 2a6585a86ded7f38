package app.core

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.history.History
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.material.tabs.TabLayout

/**
 * The history tabs below the trip planner form (recent searches, favourite connections): builds
 * them in the TabLayout of the screen's layout, keeps the selected one in a tab state and reports
 * the shown tab's name.
 */
class HistoryTabsHelper(val fragment: Fragment) {
    var actions: ConnectionRequestPresenter? = null
    var lifecycleOwner: LifecycleOwner? = null
    private var tabState = MutableLiveData(0)
    private val tabName = MutableLiveData<String>()

    /** The list under the tabs: the kept items of the tab shown. */
    val historyAdapter = HistoryAdapter()

    /** Adds the names of the tabs to show; [withConnections] adds the favourite connections tab. */
    fun addTabs(tabs: ArrayList<Any>, navigator: TariffArgs, withConnections: Boolean) {
        tabs.add(TAB_LOCATIONS)
        if (withConnections) tabs.add(TAB_CONNECTIONS)
    }

    /** Shows [tabs] in the TabLayout [tabLayoutId] of [root] and selects the stored tab. */
    fun attachTabs(tabs: List<Any>, root: View, tabLayoutId: Int) {
        val tabLayout = root.findViewById<TabLayout>(tabLayoutId) ?: return
        attachList(root)
        tabLayout.removeAllTabs()
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.toString()).setTag(it)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = select(tab.position, tab.tag.toString())
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val index = (tabState.value ?: 0).coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
        tabLayout.getTabAt(index)?.select()
        if (tabs.isNotEmpty()) select(index, tabs[index].toString())
    }

    fun setup(owner: LifecycleOwner, root: View, activity: FragmentActivity, navigator: TariffArgs,
              presenter: ConnectionRequestPresenter, state: MutableLiveData<Int>) {
        actions = presenter
        lifecycleOwner = owner
        tabState = state
        val tabs = ArrayList<Any>()
        addTabs(tabs, navigator, true)
        attachTabs(tabs, root, de.talnolor.spf.R.id.tabhost_history)
    }

    /** Calls [onTab] with the name of each tab shown. */
    fun observe(owner: LifecycleOwner, onTab: (String) -> Unit) = tabName.observe(owner) { onTab(it) }

    fun currentTabName(): String? = tabName.value

    private fun select(index: Int, name: String) {
        tabState.value = index
        tabName.value = name
        showTab()
    }

    /** Shows the history in the list of [root]; a row opens a trip or fills the planner. */
    private fun attachList(root: View) {
        val list = root.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_history) ?: return
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = historyAdapter
        val presenter = actions ?: return
        historyAdapter.itemClickListener =
            HistoryItemClickListener(fragment.requireActivity(), AppHelpers.getNavigator(fragment), presenter)
        historyAdapter.clickListener = View.OnClickListener { presenter.openLocationInput(0) }
        val owner = lifecycleOwner ?: return
        History.getActiveConnectionRepository().liveItems.observe(owner) { showTab() }
        ConnectionHistory.instance.items.observe(owner) { showTab() }
        History.getLocationHistory().liveItems.observe(owner) { showTab() }
    }

    private fun showTab() {
        val tab = tabName.value ?: return
        historyAdapter.updateList(HistoryList.build(tab, History.getActiveConnectionRepository().all(),
            ConnectionHistory.instance.items.value.orEmpty(), History.getLocationHistory().all()))
    }

    companion object {
        const val TAB_LOCATIONS = "locations"
        const val TAB_CONNECTIONS = "connections"
    }
}
