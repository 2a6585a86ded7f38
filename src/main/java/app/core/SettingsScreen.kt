/*
 * Shows every entry of the app's default shared preferences as one sorted "key: value" line. The
 * view model holds the lines in LiveData, and the view copies each new list into a
 * SimpleListAdapter. onResume posts a DeferredActionRunner with kind 17 to the view.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/** Lists the app's stored settings as "key: value" lines; they are loaded when the screen resumes. */
open class SettingsScreen : TalnolorDialogFragment() {
    class SettingsViewModel : ViewModel() {
        val settings = MutableLiveData<List<String>>(emptyList())

        fun load(context: Context) {
            // Sorting by key keeps the lines in the same order between loads; a value prints
            // through its toString, so key "a" holding true shows "a: true".
            settings.value = PreferenceManager.getDefaultSharedPreferences(context).all
                .toSortedMap().map { (key, value) -> "$key: $value" }
        }
    }

    companion object {
        /** Tracks the settings action [action] (DispatchRunnable2 kind 19). */
        @JvmStatic
        fun trackAction(action: String) = de.talnolor.tracking.Webbug.trackEvent("settings-$action-pressed")
    }

    /**
     * Scoped to this fragment, the provider hands back the same instance on every call and across
     * configuration changes.
     */
    fun viewModel(): SettingsViewModel = ViewModelProvider(this)[SettingsViewModel::class.java]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_list, container, false)
        val list: RecyclerView = view.findViewById(R.id.haf_screen_list)
        val adapter = SimpleListAdapter()
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // The observer stops when the view is destroyed; submitList diffs the new lines against
        // those already shown.
        viewModel().settings.observe(viewLifecycleOwner) { adapter.submitList(it) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The post runs after the current frame and is skipped when there is no view.
        view?.post(DeferredActionRunner(this, 17))
    }
}
