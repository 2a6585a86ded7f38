package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import kotlinx.coroutines.launch

/**
 * The screen of the push menu entry: the app's push subscriptions, as [PushStorage] keeps them
 * (handed in through DispatchRunnable kind 13); choosing one opens its messages (kind 14).
 */
class PushOverviewScreen : PushMessageHost(), PushListHost {
    private var items: List<IntentExtras> = emptyList()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_push)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push_overview, container, false)
        val list = view.findViewById<ListView>(R.id.list_push_abos)
        list.emptyView = view.findViewById(R.id.text_push_abos_empty)
        adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1).also { list.adapter = it }
        list.setOnItemClickListener { _, _, position, _ -> DispatchRunnable(14, this, items[position]).run() }
        // The push server's subscriptions of this device are brought in line with the kept ones.
        viewLifecycleOwner.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                PushSync(inflater.context.applicationContext).updateAbos()
            } catch (e: java.io.IOException) {
                // An unreachable server leaves both sides as they are until the next visit.
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            PushStorage.instance.aboRepository.getAbos().collect { DispatchRunnable(13, this@PushOverviewScreen, it).run() }
        }
        return view
    }

    override fun setItems(items: List<Any?>) {
        this.items = items.filterIsInstance<IntentExtras>()
        adapter?.run {
            clear()
            addAll(this@PushOverviewScreen.items.map { PushMessageListViewModel.describe(it) ?: "" })
        }
    }

    // Called by ObserverDispatch kind 13.
    val contentView: View get() = requireView()
}
