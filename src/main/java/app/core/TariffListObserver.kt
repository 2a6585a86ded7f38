package app.core

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Lists tariff results of a details screen in [list], one labelled row each; a tapped row opens its
 * result. It takes the overview ([TariffData], kind 4) or the info box results (a list, kind 6).
 */
class TariffListObserver(
    @JvmField val kind: Int,
    private val screen: ConnectionDetailsScreen,
    private val list: RecyclerView,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val results = when (value) {
            is TariffData -> listOfNotNull(value.overview)
            is List<*> -> value.filterIsInstance<TariffResult>()
            else -> emptyList()
        }
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = Adapter(results)
    }

    private inner class Adapter(private val results: List<TariffResult>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = results.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val result = results[position]
            (holder.itemView as TextView).text = result.label
            holder.itemView.setOnClickListener(ClickDispatcher(12, screen, result))
        }
    }
}
