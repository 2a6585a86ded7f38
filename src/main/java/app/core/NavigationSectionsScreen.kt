/*
 * Builds the section rows from the navigated connection and keeps them in step with the section
 * manager's progress. The fragment's view model holds both the built sections and the progress, so
 * the rows follow its two live data streams.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.navigation.NavigationManagerProvider

/**
 * The section list of the running trip navigation: a row per section of the navigated connection,
 * coloured until the navigation has moved past it, the current section marked.
 */
class NavigationSectionsScreen : TalnolorDialogFragment() {

    lateinit var viewModel: ConnectionSectionsViewModel
    lateinit var sectionList: LinearLayout

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(getString(R.string.haf_navigation_stop_title))
        // The view model is scoped to this fragment, so the sections and progress are kept across
        // configuration changes.
        viewModel = ViewModelProvider(this)[ConnectionSectionsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_navigation_sections, container, false)
        sectionList = root.findViewById(R.id.list_navigation_sections)
        // The provider's state is used as a NavigationSession here.
        val session = NavigationManagerProvider.getNavigationState(requireContext()) as NavigationSession
        // While no connection is navigated, no sections are built and the list stays empty.
        session.connection?.let { viewModel.buildSections(it) }
        // The section manager's progress is the list's progress.
        session.sections?.progress?.observe(viewLifecycleOwner) { viewModel.navigationProgress.value = it }
        // Every new section list rebuilds all rows from scratch.
        viewModel.sectionsLiveData.observe(viewLifecycleOwner) { showSections(inflater, it) }
        return root
    }

    private fun showSections(inflater: LayoutInflater, items: List<SectionItem>) {
        // Old rows are dropped first, so a second emission does not append duplicates.
        sectionList.removeAllViews()
        for (item in items) {
            val row = inflater.inflate(R.layout.haf_view_navigation_section, sectionList, false)
            val title = row.findViewById<TextView>(R.id.text_navigation_section)
            val line = row.findViewById<View>(R.id.line_navigation_section)
            title.text = item.getTitle(requireContext())
            // A null colour hides the line but keeps its space (INVISIBLE rather than GONE), so
            // titles stay aligned.
            item.lineColor(requireContext()).observe(viewLifecycleOwner) { color ->
                line.setBackgroundColor(color as Int? ?: 0)
                line.visibility = if (color == null) View.INVISIBLE else View.VISIBLE
            }
            viewModel.navigationProgress.observe(viewLifecycleOwner) {
                // A row is marked only after the navigation has started and only when its index is
                // the current one; with currentSection 2, only the row with sectionIndex 2 is
                // selected.
                row.isSelected = it.started && it.currentSection == item.sectionIndex
                // Navigation section titles are read again on each progress update; other items
                // keep the title set when the row was made.
                if (item is NavigationSectionItem) title.text = item.getTitle(requireContext())
            }
            sectionList.addView(row)
        }
    }
}
