/*
 * Shows the settings screen for one push subscription and keeps every control bound to a shared
 * PushSubscribeViewModel. The settings are lead time, delay, repeat weekdays, monitor flags,
 * channels and an acoustic signal, plus save and delete buttons. onCreate reads the view model
 * scope name and subscription trigger from the arguments, then looks up the view model in that
 * scope and loads the option arrays; it must run before onCreateView, which reads the view model.
 * onCreateView inflates the layout and binds each section to view model LiveData through
 * viewLifecycleOwner. Feature flags choose whether a section is hidden, reached through a button,
 * or shown as inline checkboxes. newInstance writes the argument keys that onCreate reads, and the
 * permission launcher registered in onCreate is unregistered in onDestroy.
 */
package haf

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.map
import app.core.ClickHandler2
import app.core.FeatureFlags
import app.core.ForwardingCallback
import androidx.activity.result.ActivityResultCallback
import app.core.PushSubscribeHolder
import app.core.PushSubscribeViewModel
import app.core.PushSubscriber
import app.core.ScopedFragment
import app.core.ViewModelScopes
import app.core.WeekdayCheckboxBinder
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.spf.R
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import java.util.Collections

open class PushSubscribeFragment : app.core.RequestFragment() {
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException because it
     * is lateinit.
     */
    lateinit var viewModel: PushSubscribeViewModel
    var progressDialog: ProgressDialog? = null
    var helper: PushSubscribeHolder? = null
    /**
     * This and the next three arrays stay null until onCreate loads them from resources.
     */
    var leadTimeTexts: Array<String>? = null
    var leadTimeMinutes: IntArray? = null
    var delayTexts: Array<String>? = null
    var delayMinutes: IntArray? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is non-null only between those
     * two calls.
     */
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Copied from the arguments in onCreate; a null scope name there makes onCreate throw.
     */
    var mScopeName: String? = null
    var mSubscriptionTrigger: String? = null

    /** The scope of the screen's view model, handed on to the screens it opens. */
    val scopeName: String get() = ViewModelScopes.getScopeName(this)

    /** The running subscription, cancelled with the progress dialog. */
    var subscriber: PushSubscriber? = null

    /** What the last subscription came to; its message is shown when the screen closes (RunnableTask type 11). */
    var result: Result = Result(null)

    /** The key under which an empty result tells that the subscription is done; null tells no one. */
    val resultKey: String? get() = arguments?.getString("PushSubscribeScreen.ResultKey")

    /** The outcome of a subscription, with the text shown for it (none if null). */
    class Result(val message: CharSequence?)
    /**
     * The arguments must be read first, because the view model lookup and the title both depend on
     * them.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultMenuActions = true
        val arguments = arguments
        if (arguments != null) {
            mScopeName = arguments.getString("ScopedViewModels.scopeName")
            mSubscriptionTrigger = arguments.getString("PushSubscribeScreen.SubscriptionTrigger")
        }
        // Fails fast when the scope argument is absent; fragments built by newInstance always
        // carry it, since its scopeName parameter is non-null.
        val viewModelScopeName = mScopeName ?: throw IllegalArgumentException("viewmodelscope needs to be provided")
        // The view model is resolved in the scope named by the argument, not in this fragment's
        // own view model store.
        viewModel = ViewModelScopes.of(requireActivity(), this, viewModelScopeName)[PushSubscribeViewModel::class.java]
        leadTimeTexts = resources.getStringArray(R.array.haf_push_lead_time_text_array)
        leadTimeMinutes = resources.getIntArray(R.array.haf_push_lead_time_minutes_array)
        delayTexts = resources.getStringArray(R.array.haf_push_delay_text_array)
        delayMinutes = resources.getIntArray(R.array.haf_push_delay_minutes_array)
        // Journey subscriptions get the journey alarm title; any other value, including null, gets
        // the general subscription title.
        if (viewModel.subscription.value is JourneyPushAbo) {
            setTitle(getString(R.string.hat_text_push_journey_alarm))
        } else {
            setTitle(getString(R.string.haf_pushsubs_cap))
        }
        AppUtils.runOnUiThread(DispatchRunnable2(this, 16))
        // Registering here keeps the call before the fragment reaches STARTED, which
        // registerForActivityResult requires.
        permissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                ForwardingCallback(this, 14) as ActivityResultCallback<Map<String, Boolean>>
            )
    }

    /**
     * Every LiveData binding below uses viewLifecycleOwner, so the observers go away with the view
     * rather than with the fragment.
     */
    final override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate =
            layoutInflater.inflate(
                de.talnolor.android.R.layout.haf_screen_push_subscribe,
                viewGroup,
                false
            )
        // The save button; the monitor-flag and channel sections may later bind its enabled state
        // as well.
        val view = inflate.findViewById<Button>(R.id.push_interval_save)
        view.setOnClickListener(PushSubscribeClickListener(this, 0))
        ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subscribe_description),
            FeatureFlags.instance.getBoolean("PUSH_SHOW_DESCRIPTION", false))
        BindingUtils.bindText(
            inflate.findViewById<TextView?>(R.id.push_subscribe_sub_description),
            viewLifecycleOwner,
            viewModel.subscription.map(StartLocationMapper(this, 3))
        )
        // Both lead time flags default to false, so the hint and the lead time control show unless
        // a flag switches them off.
        ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subscribe_leadtime_description),
            !FeatureFlags.instance.getBoolean("PUSH_NO_VORLAUF_INFO", false))
        // Only the true case sets container visibility; with PUSH_NO_VORLAUF set, the container
        // keeps whatever the layout declares.
        if (!FeatureFlags.instance.getBoolean("PUSH_NO_VORLAUF", false)) {
            val leadTimeBtn =
                inflate.findViewById<ComplexButton>(R.id.push_subscribe_leadtime)
            ViewUtils.setVisible(
                inflate.findViewById<View?>(R.id.push_subscribe_leadtime_container),
                true
            )
            ViewUtils.setVisible(leadTimeBtn, true)
            viewModel.leadTime.observe(
                viewLifecycleOwner,
                LeadTimeObserver(3, this, leadTimeBtn)
            )
            leadTimeBtn.setOnClickListener(PushSubscribeClickListener(this, 1))
        }
        ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subscribe_delay_description),
            !FeatureFlags.instance.getBoolean("PUSH_NO_DELAY_INFO", false))
        // Unlike lead time, the delay control is bound unconditionally.
        val delayBtn = inflate.findViewById<ComplexButton>(R.id.push_subscribe_delay)
        viewModel.delay.observe(
            viewLifecycleOwner,
            DelayObserver(4, this, delayBtn)
        )
        delayBtn.setOnClickListener(PushActionClickListener(this, 1))
        val repeatBtn = inflate.findViewById<ComplexButton>(R.id.push_subscribe_repeat)
        val repeatCheckboxes =
            inflate.findViewById<LinearLayout?>(R.id.weekday_checkboxes_container)
        // Repeat weekdays apply only to connection and journey subscriptions; for anything else,
        // including null, both controls are hidden.
        if ((viewModel.subscriptionData
                .value is ConnectionPushAbo) || (viewModel.subscriptionData
                .value is JourneyPushAbo)
        ) {
            // The default true shows a button that opens a separate screen and hides the inline
            // checkboxes; false reverses this and binds the checkboxes in place.
            val showWeekdaysOnScreen =
                FeatureFlags.instance.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true)
            ViewUtils.setVisible(repeatBtn, showWeekdaysOnScreen)
            ViewUtils.setVisible(repeatCheckboxes, !showWeekdaysOnScreen)
            if (showWeekdaysOnScreen) {
                repeatBtn.setOnClickListener(ExpandClickListener(this, 23))
                WeekdayCheckboxBinder.WeekdaysLiveData(requireContext(), viewModel)
                    .observe(viewLifecycleOwner, ButtonTextObserver(repeatBtn, 1))
            } else {
                WeekdayCheckboxBinder.bindWeekdays(
                    requireContext(),
                    viewLifecycleOwner,
                    repeatCheckboxes,
                    viewModel
                )
            }
        } else {
            ViewUtils.setVisible(repeatBtn, false)
            ViewUtils.setVisible(repeatCheckboxes, false)
        }
        val typeBtn = inflate.findViewById<ComplexButton>(R.id.push_subscribe_type)
        val typeCheckboxes =
            inflate.findViewById<LinearLayout>(R.id.type_checkboxes_container)
        // Only the size of this read-only view is used, to decide whether the type section appears
        // at all.
        val monitorFlags = Collections.unmodifiableList(viewModel.flags)
        val hasFlags = monitorFlags.size > 0
        // With an empty flag list the whole type container is hidden and nothing inside it is
        // bound.
        ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subscribe_type_container), hasFlags)
        if (hasFlags) {
            val showFlags = FeatureFlags.instance.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false)
            ViewUtils.setVisible(typeBtn, showFlags)
            ViewUtils.setVisible(typeCheckboxes, !showFlags)
            if (showFlags) {
                typeBtn.setOnClickListener(PushSubscribeClickListener(this, 2))
            } else {
                (typeCheckboxes.findViewById<View?>(R.id.checkboxes_header_text) as TextView).setText(
                    resources.getString(R.string.haf_push_monitorflags_description)
                )
                WeekdayCheckboxBinder.bindMonitorFlags(requireContext(), typeCheckboxes, viewModel)
            }
            // The save button follows monitorFlagsEnabled only when flags exist, whichever of the
            // two display modes is used.
            BindingUtils.bindEnabled(view, viewLifecycleOwner, viewModel.monitorFlagsEnabled)
        }
        val channelBtn = inflate.findViewById<ComplexButton>(R.id.push_subscribe_channel)
        val channelCheckboxes =
            inflate.findViewById<LinearLayout?>(R.id.channel_checkboxes_container)
        // Channels need both PUSH_ENABLE_CHANNEL_MANAGEMENT (default false) and a journey
        // subscription; otherwise the container keeps its layout visibility.
        if ((FeatureFlags.instance.getBoolean(
                "PUSH_ENABLE_CHANNEL_MANAGEMENT",
                false
            )) && (viewModel.subscription.value is JourneyPushAbo)
        ) {
            ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subscribe_channel_container), true)
            val showChannels = FeatureFlags.instance.getBoolean("PUSH_CHANNELS_ON_SUBSCREEN", true)
            ViewUtils.setVisible(channelBtn, showChannels)
            ViewUtils.setVisible(channelCheckboxes, !showChannels)
            if (showChannels) {
                viewModel.channels.observe(
                    viewLifecycleOwner,
                    ChannelsTextObserver(channelBtn, 17)
                )
                channelBtn.setOnClickListener(ClickHandler2(this, 18))
            } else {
                // With PUSH_ACTIVATE_NO_CHANNELS false, the save button also follows
                // channelsEnabled, so it can carry two enabled bindings.
                if (!(FeatureFlags.instance.getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true))
                ) {
                    BindingUtils.bindEnabled(view, viewLifecycleOwner, viewModel.channelsEnabled)
                }
                WeekdayCheckboxBinder.bindChannels(
                    requireContext(),
                    viewLifecycleOwner,
                    channelCheckboxes,
                    viewModel
                )
            }
        }
        // The checkbox is optional in the layout; its container is shown only when PUSH_SOUND_ITEM
        // is true.
        val acousticSignalCheckbox = inflate.findViewById<CheckBox?>(R.id.push_acoustic_signal)
        if (acousticSignalCheckbox != null) {
            BindingUtils.bindCompoundButton(
                acousticSignalCheckbox,
                viewLifecycleOwner,
                viewModel.acousticSignal
            )
            val soundItem = FeatureFlags.instance.getBoolean("PUSH_SOUND_ITEM", false)
            ViewUtils.setVisible(
                inflate.findViewById<View?>(R.id.push_acoustic_signal_container),
                soundItem
            )
        }
        // These two hints appear only when their string resources are non-empty.
        ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subcribe_important_info),
            !TextUtils.isEmpty(getString(R.string.haf_push_important_info)))
        ViewUtils.setVisible(inflate.findViewById<View?>(R.id.push_subscribe_alarm_hint),
            !TextUtils.isEmpty(getString(R.string.haf_push_alarm_hint)))
        val deleteBtn = inflate.findViewById<Button>(R.id.push_interval_delete)
        // A new subscription has nothing to delete, so the delete button is hidden for it.
        ViewUtils.setVisible(deleteBtn, !viewModel.isNew)
        deleteBtn.setOnClickListener(PushActionClickListener(this, 0))
        return inflate
    }

    final override fun onDestroy() {
        super.onDestroy()
        if (permissionLauncher != null) {
            permissionLauncher!!.unregister()
        }
    }

    final override fun onResume() {
        super.onResume()
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Writes exactly the two keys that onCreate reads; subscriptionTrigger may be null, and no
         * result key is stored, so resultKey is null on instances made here.
         */
        @JvmStatic
        fun newInstance(
            scopeName: String,
            subscriptionTrigger: String?
        ): PushSubscribeFragment {
            val args = Bundle()
            args.putString("ScopedViewModels.scopeName", scopeName)
            args.putString("PushSubscribeScreen.SubscriptionTrigger", subscriptionTrigger)
            val fragment = PushSubscribeFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
