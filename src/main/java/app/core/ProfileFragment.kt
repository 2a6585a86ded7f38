package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * The request profile used for searches: shows the selected one and lets the user pick another
 * from the profile list ([ProfileListFragment]), whose answer comes back through [ResultListener]; a picked profile's
 * options become those of the planner's [request].
 */
class ProfileFragment : ScopedFragment() {
    /** The request code of a pick still awaited, or null. */
    var pendingId: String? = null

    /** The planner's request, which a new profile saves and a picked one gives its options. */
    var request: RequestParamsHolder? = null

    init {
        setTitle(de.talnolor.spf.R.string.haf_option_profile_select)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_profile, container, false)
        val name = root.findViewById<TextView>(de.talnolor.spf.R.id.text_profile_selected)
        AppHelpers.getRepository().selectedProfile.observe(viewLifecycleOwner) {
            name.text = it?.name ?: getString(de.talnolor.spf.R.string.haf_profile_none)
        }
        FragmentResultManager.registerListener(REQ_CODE, this, ResultListener(this, 1))
        root.findViewById<Button>(de.talnolor.spf.R.id.button_profile_choose).setOnClickListener {
            pendingId = REQ_CODE
            val list = ProfileListFragment().also { it.request = request }
            list.arguments = Bundle().apply { putString("de.talnolor.fragmentarguments.profiles.REQ_CODE", REQ_CODE) }
            AppHelpers.getNavigator(this).push(list, 7)
        }
        return root
    }

    /** Selects the profile of [id] (none for an unknown id); its options replace the request's. */
    fun select(id: String?) {
        val repository = LiveDataUtils.getProfileProvider()
        repository.select(id)
        val options = repository.profiles.value?.firstOrNull { it.id == id }?.requestParams?.options ?: return
        request?.update { it.options = HashMap(options) }
    }

    companion object {
        const val REQ_CODE = "ProfileFragment.profile"
    }
}
