package app.core

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Location

/**
 * The connection overview's list: a tree of groups under a root (the selected connection group),
 * shown as rows. The root group's connections come first, after a warning row when the search
 * failed; each sub group has a header row that opens or closes it; an empty-group row shows when
 * nothing was found, a loading row while a search runs. Tapping a connection opens it, a long tap
 * plans a trip from its departure. In [pushMode] (an abo's trips) no loading row is shown.
 */
class ConnectionListViewModel(
    val context: Context,
    @JvmField val mMainViewModel: ConnectionOverviewViewModel,
    @JvmField val mLifecycleOwner: LifecycleOwner,
    private val pushMode: Boolean,
    private val onLocationClick: (Location) -> Unit,
    private val onConnectionClick: (Connection) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A node of the list: a group's connections, shown when the node is expanded. */
    open class GroupHelper(val id: String) {
        private var expanded = true
        val children = ArrayList<GroupHelper>()
        var connections: List<Connection> = emptyList()

        fun isExpanded(): Boolean = expanded

        open fun setExpanded(expanded: Boolean) {
            this.expanded = expanded
        }

        fun addChild(child: GroupHelper) {
            children.add(child)
        }
    }

    /** A sub group: a header row with its name, then its connections while opened. */
    class SubGroupHelper(val config: ConnectionOverviewViewModel.SubGroup) : GroupHelper(config.id) {
        init {
            setExpanded(config.expanded)
        }

        override fun setExpanded(expanded: Boolean) {
            super.setExpanded(expanded)
            GlobalStateHolder.getInstance().setOpenedState(id, expanded)
        }
    }

    /** The place of the "no connections found" row. */
    class EmptyGroupHelper(id: String) : GroupHelper(id)

    private class Row(val text: CharSequence, val onClick: (() -> Unit)?, val onLongClick: (() -> Unit)? = null)

    /** Whether rows also show each connection's number of changes. */
    var showPenaltyFlags = false
    @JvmField var mMode: GroupHelper? = null
    @JvmField val mGroupIndexUpdateObservers = HashMap<String, Observer<ConnectionGroupResult>>()
    @JvmField var mGroupMarkerUpdateObserver: Observer<Any?>? = null
    @JvmField val mDataVisibilityHelper = ArrayList<GroupHelper>()
    @JvmField var mNoConnectionWarningHeader: GroupHelper? = null
    @JvmField var mNoConnectionFoundHeader: GroupHelper? = null

    private var root: GroupHelper? = null
    private var warning = false
    private var searching = false
    private var rows: List<Row> = emptyList()

    /** The options of the overview's search: its request; null while there is none. */
    val options: ConnectionRequestParams?
        get() = mMainViewModel.requestParams.value

    /** Searches again with the changed [options]. */
    fun updateOptions(options: ConnectionRequestParams) {
        mMainViewModel.load(options, false)
    }

    fun setRootNode(root: GroupHelper) {
        this.root = root
        updateFilterContent()
    }

    fun onWarningStateChanged(warning: Boolean?) {
        this.warning = warning == true
        updateFilterContent()
    }

    fun onPagingStateChanged(searching: Boolean?) {
        this.searching = searching == true
        updateFilterContent()
    }

    /** The connections of group [id] arrived; the first node of that id takes them. */
    fun onGroupConnectionsChanged(id: String, result: ConnectionGroupResult?) {
        mDataVisibilityHelper.firstOrNull { it.id == id }?.connections = result?.connections.orEmpty()
        updateFilterContent()
    }

    /** The selected group's search started or ended. */
    fun onGroupStatusChanged(status: Any?) {
        searching = status == true
        updateFilterContent()
    }

    /** Builds the rows again from the tree and the states. */
    fun updateFilterContent() {
        val list = ArrayList<Row>()
        val tree = root
        if (tree != null) {
            for (node in tree.children) {
                when {
                    node is SubGroupHelper -> {
                        list.add(Row((if (node.isExpanded()) "▾ " else "▸ ") + node.config.name, {
                            node.setExpanded(!node.isExpanded())
                            updateFilterContent()
                        }))
                        if (node.isExpanded()) node.connections.mapTo(list) { connectionRow(it) }
                    }
                    node === mNoConnectionFoundHeader -> if (!searching && mDataVisibilityHelper.all { it.connections.isEmpty() }) {
                        list.add(Row(context.getString(R.string.haf_conn_overview_no_connections), null))
                    }
                    else -> {
                        if (node === mNoConnectionWarningHeader && warning) {
                            list.add(Row(context.getString(R.string.haf_request_error_message), null))
                        }
                        node.connections.mapTo(list) { connectionRow(it) }
                    }
                }
            }
        }
        list.addAll(itemRows())
        if (searching && !pushMode) list.add(Row(context.getString(R.string.haf_descr_conn_loading), null))
        rows = list
        notifyDataSetChanged()
    }

    private fun connectionRow(connection: Connection): Row {
        val departure = connection.departure()
        val arrival = connection.arrival()
        var text = ConnectionDetailsBaseAdapter.formatTime(departure.departureTime) + " " + departure.location.name +
            " – " + ConnectionDetailsBaseAdapter.formatTime(arrival.arrivalTime) + " " + arrival.location.name
        if (showPenaltyFlags) text += " (" + (connection.sectionCount - 1).coerceAtLeast(0) + ")"
        return Row(text, { onConnectionClick(connection) }, { onLocationClick(departure.location) })
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView as TextView
        view.text = row.text
        val click = row.onClick
        val longClick = row.onLongClick
        view.setOnClickListener(if (click == null) null else android.view.View.OnClickListener { click() })
        view.isClickable = click != null
        view.setOnLongClickListener(if (longClick == null) null else android.view.View.OnLongClickListener { longClick(); true })
    }

    /** The footer row below a group; [getItem] gives the group it belongs to (ClickHandler3 kind 9). */
    class FooterHolder(view: android.view.View, private val item: Any?) : RecyclerView.ViewHolder(view) {
        fun getItem(): Any? = item
    }

    /** A group of the list, by its id. */
    class GroupItem(val groupId: String?)

    /** The row opened for its details, if any (DispatchRunnable2 kind 17). */
    var expandedItem: ExpandableItem? = null

    class ExpandableItem(var expanded: Boolean)

    /** Shows [item] anew. */
    fun updateItem(item: ExpandableItem) = notifyDataSetChanged()

    // ChangeObserver kind 3: the list as items. Each group has an item in [items]; a group's search
    // result becomes the items under it (its children), whose earlier/later buttons show after the tree's rows.

    /** The group items, one per group id; their children are the group's rows. */
    val items = ArrayList<GroupHeaderItem>()
    /** The header of the connection list (push offer, description), when shown. */
    var connectionHeader: ConnectionHeaderItem? = null
    /** The header of the overview (description, whether anything was found), when shown. */
    var overviewHeader: OverviewHeaderItem? = null
    /** Whether the earlier/later buttons are left out. */
    var scrollButtonsHidden = false
    /** Whether connections of one time are parted by separator rows. */
    var showSeparators = false
    /** The connection card shown highlighted; -1 for none. */
    var highlightIndex = -1

    /** Shows [item] (a header or a group's rows) anew. */
    fun updateItem(item: ListItemBase.Item) = updateFilterContent()

    /** The item of group [groupId]; shown as a row of type [type] (4: the group is loading). */
    open class GroupHeaderItem(type: Int, val groupId: String) : ListItemBase.Item(type, groupId) {
        // ClickActionListener kind 4: whether the group's connections are shown.
        var expanded: Boolean = true
    }

    // ClickActionListener kind 4: the row of a group header, with its expand/collapse icon.
    class GroupViewHolder(view: android.view.View, val icon: android.widget.ImageView, private val item: ListItemBase.Item?) :
        RecyclerView.ViewHolder(view) {
        fun getItem(): ListItemBase.Item? = item
    }

    class ConnectionHeaderItem(groupId: String) : GroupHeaderItem(TYPE_CONNECTION_HEADER, groupId) {
        var isPushEnabled = false
        var description: String? = null
        var connections: Connections? = null
    }

    class OverviewHeaderItem(groupId: String) : GroupHeaderItem(TYPE_OVERVIEW_HEADER, groupId) {
        var description: String? = null
        var connections: Connections? = null
        var hasConnections = false
    }

    /** A group whose connections are shown as one snapshot, updated only when it changes. */
    class ResultsItem(groupId: String) : GroupHeaderItem(TYPE_RESULTS, groupId) {
        var snapshot: ConnectionsSnapshot? = null
    }

    /** The search a group's rows come from. */
    class SectionItem(val connections: Connections, val groupId: String) : ListItemBase.Item(TYPE_SECTION, connections)

    /** The earlier (6) or later (10, 11) button of a group. */
    class ScrollButtonItem(type: Int, val groupId: String, val enabled: Boolean) : ListItemBase.Item(type, groupId)

    class ErrorItem(val message: CharSequence, val groupId: String) : ListItemBase.Item(TYPE_ERROR, message) {
        override val isError: Boolean
            get() = true
    }

    /** A date row: the day of the search when no connection is on it. */
    class LoadingItem(val groupId: String, val date: ClockTime) : ListItemBase.Item(TYPE_DATE, date)

    /** The row of the connections leaving (or, with [arrivalTime], arriving) at one time; [groupSize] of them. */
    class ConnectionRowItem(val groupId: String, val connection: Connection, val arrivalTime: Boolean) : ListItemBase.Item(TYPE_ROW, connection) {
        var groupSize = 1

        /** The time the row groups by. */
        fun keyOf(connection: Connection): Int =
            if (arrivalTime) connection.arrival().arrivalTime else connection.departure().departureTime
    }

    class ConnectionCardItem(
        val groupId: String,
        val connection: Connection,
        val params: ConnectionRequestParams,
        val hasFilter: Boolean,
        val isMasterConnection: Boolean,
        val scrollIndex: Int,
        val highlightIndex: Int,
    ) : ListItemBase.Item(TYPE_CARD, connection)

    /**
     * The rows of the groups' items, after the tree's rows (which list the connections): their earlier
     * and later buttons (type 6 earlier, 10 later, 11 both); a tap adds those connections.
     */
    private fun itemRows(): List<Row> = items.flatMap { it.children }.filterIsInstance<ScrollButtonItem>().flatMap { item ->
        listOf(false, true).filter { later -> item.type == 11 || (item.type == 10) == later }.map { later ->
            Row(context.getString(if (later) R.string.haf_partialsearch_later else R.string.haf_partialsearch_earlier),
                { mMainViewModel.scroll(later) }.takeIf { item.enabled })
        }
    }

    companion object {
        const val TYPE_CONNECTION_HEADER = 1
        const val TYPE_OVERVIEW_HEADER = 2
        const val TYPE_RESULTS = 3
        const val TYPE_SECTION = 5
        const val TYPE_ERROR = 7
        const val TYPE_DATE = 8
        const val TYPE_ROW = 9
        const val TYPE_CARD = 12
    }
}
