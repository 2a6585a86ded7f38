/*
 * Lists the saved request profiles in sorted order and lets the user pick one, or delete one by
 * long-press confirmation or by swipe. When a request is attached, it can also save that request
 * as a new named profile. The profile list and error events come from the shared repository and
 * are observed with the view lifecycle. Picking a profile returns its id through
 * FragmentResultManager under the request code from the arguments, then goes back. The
 * duplicateName flag is reset on each view creation and set after each name entry.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils
import java.util.ArrayList
import java.util.Collections
import java.util.UUID

public class ProfileListFragment : ScopedFragment() {
    /**
     * The request code is read from the arguments on first access. If it is null, picking a
     * profile only goes back and returns no result.
     */
    public val reqCodeLookup: Lazy<String?> = lazy { this.getArguments()?.getString("de.talnolor.fragmentarguments.profiles.REQ_CODE") }
    /**
     * The adapter is null until onCreateView builds it.
     */
    public var adapter: ProfileAdapter? = null

    /** The planner's request, which "New profile" saves under a name; a name taken already is warned of (kind 25). */
    public var request: RequestParamsHolder? = null
    private val duplicateName = MutableLiveData<Boolean>()

    init {
        setTitle(de.talnolor.spf.R.string.haf_option_profile_select)
        defaultMenuActions = true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The New profile action is added only if request was set before onCreate. Setting request
        // later adds no action.
        if (request != null) addSimpleMenuAction(de.talnolor.spf.R.string.haf_profiles_new, 0, 0) { askName() }
    }

    /** Asks for the new profile's name, then saves the request under it unless a profile has that name. */
    private fun askName() {
        val name = EditText(requireContext())
        AlertDialog.Builder(requireContext()).setTitle(de.talnolor.spf.R.string.haf_profiles_new).setView(name)
            .setPositiveButton(de.talnolor.spf.R.string.haf_ok) { _, _ ->
                val text = name.text.toString().trim()
                val repository = AppHelpers.getRepository()
                // Names are compared to the trimmed input ignoring case, so an existing Work
                // blocks " work ". The flag is published even for empty input, which is never
                // saved.
                val duplicate = repository.profiles.value.orEmpty().any { it.name.equals(text, ignoreCase = true) }
                duplicateName.value = duplicate
                // The new profile gets a random UUID id and the value of request.current(). That
                // value is null if request is null.
                if (text.isNotEmpty() && !duplicate) repository.saveProfile(Profile(UUID.randomUUID().toString(), text, request?.current()))
            }
            .setNegativeButton(de.talnolor.spf.R.string.haf_cancel, null).show()
    }

    public override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val profileItemListener = ProfileItemListener()
        adapter = ProfileAdapter(this.requireContext(), profileItemListener, profileItemListener, profileItemListener)
        AppHelpers.getRepository().profiles.observe(this.getViewLifecycleOwner()) { list: List<RequestProfile>? ->
            val profileAdapter = this.adapter
            if (profileAdapter != null) {
                // The list is copied and then sorted. Because the adapter already holds this same
                // list object, the sort still reaches it before notifyDataSetChanged.
                val sortedProfiles = ArrayList(list ?: emptyList())
                profileAdapter.profiles = sortedProfiles
                Collections.sort(sortedProfiles)
                profileAdapter.notifyDataSetChanged()
            }
        }
        // Repository error events go to EventCallbackDispatcher id 26.
        AppHelpers.getRepository().error.observeEvent(viewLifecycleOwner, "", EventCallbackDispatcher(this, 26))
        // The flag is reset before observing, so the observer first sees false rather than a value
        // left from an earlier view.
        duplicateName.value = false
        duplicateName.observe(viewLifecycleOwner, SwitchObserver(this, 25))
        val viewGroup2 = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_profile_list, viewGroup, false) as ViewGroup
        val listview = viewGroup2.findViewById<View>(de.talnolor.spf.R.id.list_profiles) as ListView
        listview.setEmptyView(viewGroup2.findViewById(de.talnolor.spf.R.id.profile_list_empty))
        listview.setAdapter(adapter)
        // List dividers are removed when the haf_dividers_enabled resource is false.
        if (!viewGroup2.getResources().getBoolean(de.talnolor.spf.R.bool.haf_dividers_enabled)) {
            listview.setDivider(null)
        }
        return viewGroup2
    }

    public override fun onResume() {
        // The list is redrawn on every resume, before the super call.
        adapter?.notifyDataSetChanged()
        super.onResume()
    }

    public inner class ProfileItemListener : View.OnClickListener, View.OnLongClickListener, HorizontalSwipeLayout.SwipeDeleteListener {
        public override fun onClick(profile: View) {
            // A row without a profile tag still sends a result, with a null id, and still goes
            // back.
            val requestProfile = profile.getTag(de.talnolor.spf.R.id.tag_profile) as? RequestProfile
            val requestCode = this@ProfileListFragment.reqCodeLookup.value
            if (requestCode != null) {
                val bundle = Bundle()
                bundle.putString("de.talnolor.fragmentresults.profiles.ID", requestProfile?.id)
                FragmentResultManager.setResult(requestCode, bundle)
            }
            // The fragment goes back whether or not a request code was given.
            this@ProfileListFragment.handleBackAction()
        }
        public override fun onLongClick(item: View): Boolean {
            val value = item.getTag(de.talnolor.spf.R.id.tag_profile) as? RequestProfile
            if (value != null) {
                // The profile is deleted only after Yes, through ConfirmDialogDispatcher id 5
                // holding the profile.
                AlertDialog.Builder(item.getContext()).setMessage(de.talnolor.spf.R.string.haf_profiles_delete).setPositiveButton(de.talnolor.spf.R.string.haf_yes, ConfirmDialogDispatcher(value, 5)).setNegativeButton(de.talnolor.spf.R.string.haf_no, null).show()
                return true
            }
            // Returning false leaves a long click on an untagged row unconsumed.
            return false
        }
        public override fun onSwipeDelete(swipeLayout: HorizontalSwipeLayout) {
            // The swiped layout's tag must be a RequestProfile, or the cast fails.
            val requestProfile = swipeLayout.getTag(de.talnolor.spf.R.id.tag_profile) as RequestProfile
            AppHelpers.getRepository().deleteProfile(requestProfile)
            this@ProfileListFragment.adapter?.notifyDataSetChanged()
            // Without a view the undo snackbar is skipped, although the profile is already
            // deleted. Undo is handled by ViewClickDispatcher id 1.
            val view2 = this@ProfileListFragment.view ?: return
            SnackbarUtils.createSnackbar(view2, de.talnolor.spf.R.string.haf_undo_delete_option, 0).setAction(de.talnolor.spf.R.string.haf_undo, ViewClickDispatcher(this@ProfileListFragment, 1)).show()
        }
    }
    public companion object {
        public final val ZERO: Int = 0
    }
}
