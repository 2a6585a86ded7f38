package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/** A screen with a list of sections whose changes are animated row by row; it follows [sections] (ChangeObserver3 type 15). */
open class SectionListScreen : TalnolorDialogFragment() {
    val adapter = SectionAdapter()

    /** The sections to show; set before the view is created. */
    var sections: LiveData<out List<Any?>?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_list, container, false)
        val list: RecyclerView = view.findViewById(R.id.haf_screen_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        sections?.observe(viewLifecycleOwner, ChangeObserver3(this, 15))
        return view
    }
}
