package app.core

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.ConnectionGroupSettings
import de.talnolor.app.MainConfig

/**
 * The connection groups to choose from: a grid of toggles (at most [columnCount]; when there are
 * more groups the last toggle opens the full list) and the full list. Choosing a group selects it in
 * [viewModel] and searches again.
 */
class ConnectionGroupAdapters(
    private val context: Context,
    private val viewModel: ConnectionOverviewViewModel,
    lifecycleOwner: LifecycleOwner,
) {
    /** The groups added, in order. */
    private val groups = ArrayList<String>()
    private val names = OnlineAppConfiguration.getConnectionGroupConfigurations().groups.associate { it.id to it.name }
    private var selected: String? = null
    private var listOpen = false

    val columnCount: Int = MainConfig.instance.getInt("CONNECTION_GROUP_COLUMNS", 3).coerceAtLeast(1)

    private val toggleAdapter = ToggleAdapter()
    private val listAdapter = ListAdapter()

    init {
        viewModel.groupSelection.observe(lifecycleOwner) {
            selected = it?.groupId
            notifyGroupsChanged()
        }
    }

    fun getToggleAdapter(): ToggleAdapter = toggleAdapter

    fun getListAdapter(): ListAdapter? = listAdapter

    // OnClickDispatcher: the cluster of toggles (kind 26 collapses it)
    val clusterAdapter: ToggleAdapter get() = toggleAdapter

    fun notifyGroupsChanged() {
        toggleAdapter.notifyDataSetChanged()
        listAdapter.notifyDataSetChanged()
    }

    /** Closes the full list. */
    fun finish() {
        listOpen = false
        toggleAdapter.onExpandListener?.invoke(false)
    }

    private fun choose(id: String) {
        finish()
        if (id != selected) {
            ConnectionGroupSettings.getInstance().select(id)
            viewModel.selectGroup(id)
            viewModel.search(true, SmartReviewDatabaseState.NONE)
        }
    }

    private fun bind(view: TextView, id: String) {
        view.text = names[id] ?: id
        view.isSelected = id == selected
        view.setTypeface(null, if (id == selected) Typeface.BOLD else Typeface.NORMAL)
        view.setOnClickListener { choose(id) }
    }

    abstract inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** Called after a group was added. */
        var onChangeListener: (() -> Unit)? = null

        fun addGroup(id: String) {
            if (id !in groups) groups.add(id)
            onChangeListener?.invoke()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context).apply {
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
            }
            return object : RecyclerView.ViewHolder(view) {}
        }
    }

    /** The grid of toggles; when the groups don't fit, the last one opens the list. */
    inner class ToggleAdapter : GroupAdapter() {
        /** Opens (true) or closes (false) the full list. */
        var onExpandListener: ((Boolean) -> Unit)? = null

        private val overflow: Boolean get() = groups.size > columnCount

        // OnClickDispatcher: the toggles as the cluster whose last toggle opens the full list (kinds 20, 26)
        var expanded: Boolean
            get() = listOpen
            set(value) { listOpen = value }
        val expandable: Boolean get() = overflow
        val expandListener: ClusterExpandHandler? get() = onExpandListener?.let { ClusterExpandHandler(it) }

        override fun getItemCount(): Int = groups.size.coerceAtMost(columnCount)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            if (overflow && position == columnCount - 1) {
                view.text = "…"
                view.isSelected = listOpen
                view.setOnClickListener(OnClickDispatcher(this, 20))
            } else {
                bind(view, groups[position])
            }
        }
    }

    /** All groups, one a row. */
    inner class ListAdapter : GroupAdapter() {
        override fun getItemCount(): Int = groups.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bind(holder.itemView as TextView, groups[position])
    }
}
