package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/**
 * The user's "take me there" destinations: the list, a note while there are none, an add button
 * while fewer than TAKEMETHERE_MAX_ITEM_COUNT exist and a note once the limit is reached. It
 * follows [items] (ChangeObserver3 type 27).
 */
open class TakeMeThereFragment : TalnolorDialogFragment() {
    lateinit var emptyView: View
    lateinit var listView: RecyclerView
    lateinit var maxCountView: View
    lateinit var addItemView: View
    val adapter = SimpleListAdapter()

    // PhotoTakenCallback: the photo taken for a destination
    val viewModel = TakeMePhotoModel()

    /** The destinations; set before the view is created. */
    var items: LiveData<out List<Any?>?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_takemethere, container, false)
        emptyView = view.findViewById(R.id.haf_takemethere_empty)
        listView = view.findViewById(R.id.haf_takemethere_list)
        maxCountView = view.findViewById(R.id.haf_takemethere_max_count)
        addItemView = view.findViewById(R.id.haf_takemethere_add)
        listView.layoutManager = LinearLayoutManager(requireContext())
        listView.adapter = adapter
        items?.observe(viewLifecycleOwner, ChangeObserver3(this, 27))
        return view
    }
}
