/*
 * Lists each request held by ConnectionHistory as a row naming its start and target, and a tap on
 * a row runs that search again. Taps only work after the owner sets [navigation]; [fragment] is
 * not read here. The rows are rebuilt from the history's current value in the constructor and on
 * every resume.
 */
package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.ConnectionHistory
import app.core.ConnectionRequestParams
import app.core.TariffArgs
import de.talnolor.android.R
import de.talnolor.ui.history.listener.HistoryListener

/**
 * The home module with the user's connections: the start and destination of each trip search kept (ConnectionHistory),
 * newest first; a tap searches that connection again, from now. Without one it says so.
 */
class HomeModuleFavoriteConnectionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeModuleView(context, attrs) {

    var fragment: Fragment? = null
    var navigation: TariffArgs? = null

    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    private val emptyView = TextView(context).apply { setText(R.string.haf_home_module_favorite_connections_empty) }

    init {
        addView(rows)
        addView(emptyView)
        resume()
    }

    override fun resume() {
        // A history that has no value yet counts as empty, so the empty note shows.
        val requests = ConnectionHistory.instance.items.value.orEmpty()
        rows.removeAllViews()
        for (params in requests) {
            rows.addView(TextView(context).apply {
                // A missing start or target passes null as that format argument.
                text = context.getString(R.string.haf_home_module_planned_connection, params.start?.name, params.target?.name)
                setOnClickListener {
                    trackClick("connection")
                    // Only the start and target are carried over, and the third argument is null.
                    // Nothing happens while navigation is null, though the tap is already tracked.
                    navigation?.let { HistoryListener.showConnections(it, ConnectionRequestParams(params.start, params.target, null)) }
                }
            })
        }
        emptyView.visibility = if (requests.isEmpty()) VISIBLE else GONE
    }
}
