/*
 * Shows the push messages of one stored subscription, identified by the id and type name that
 * newInstance writes into the fragment arguments. onAttach reads those arguments back, fails
 * without an id, obtains the PushMessageListViewModel through a factory that receives the same
 * bundle, and picks the title from the type number. onCreateView binds each header, description,
 * button and list view to the view model's LiveData and turns its navigation events into Navigator
 * calls. onPause saves the subscription state in the background, and onResume drops a subscription
 * that has vanished and reports the screen for tracking.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushMessageListFragment : BaseScreenFragment() {
    companion object {
        /**
         * Zero matches none of the numbered types, so until onAttach reads a type, the title and
         * tracked page fall to their generic branches.
         */
        const val DEFAULT_TYPE = 0

        // Subscription types: 1 connection, 2 interval, 3 journey, 4 any other.
        @JvmStatic
        fun newInstance(abo: IntentExtras): PushMessageListFragment {
            // Example: an IntervalPushAbo becomes 2 and is stored only as the name
            // AboTypes.toName(2) gives; onAttach turns it back into a number with
            // AboTypes.fromName.
            val type = when (abo) {
                is ConnectionPushAbo -> 1
                is IntervalPushAbo -> 2
                is JourneyPushAbo -> 3
                else -> 4
            }
            return PushMessageListFragment().apply {
                arguments = Bundle().apply {
                    // These key strings must match the ones read in onAttach exactly, or the id is
                    // missing there and onAttach throws.
                    putString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId", abo.getId())
                    putString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType", AboTypes.toName(type))
                }
            }
        }
    }

    lateinit var viewModel: PushMessageListViewModel
    lateinit var navigator: Navigator
    lateinit var rootView: View
    lateinit var detailsButton: Button
    lateinit var alternativesButton: Button
    var subscriptionType: Int = DEFAULT_TYPE

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val arguments = arguments
        val aboId = arguments?.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId")
        if (arguments != null) {
            subscriptionType = AboTypes.fromName(
                arguments.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType")
            )
        }

        // A missing id stops the fragment at attach time, before any view model is created.
        if (aboId == null) {
            throw IllegalArgumentException("aboId must be supplied as a fragment argument")
        }

        // The factory receives the same argument bundle, including the id and type keys.
        val factory = BundledAndroidViewModelFactory(
            requireActivity().application,
            arguments
        )

        // The view model is scoped to this fragment, and onAttach runs before onCreate, so
        // viewModel is already set when onCreate observes it.
        viewModel = androidx.lifecycle.ViewModelProvider(this, factory)
            .get(PushMessageListViewModel::class.java)
        setTitle(
            when (subscriptionType) {
                // Only types 1 and 2 get their own title; journey (3), other (4) and the default 0
                // share the generic one.
                1 -> R.string.haf_title_push_messages_connection
                2 -> R.string.haf_title_push_messages_intervall
                else -> R.string.haf_text_push_messages
            }
        )
        titleSet = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription shown: its helper, its edit action, or leaving when it is gone.
        viewModel.subscription.observe(this, ObserverDispatch(this, 14))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_message_list, container, false)
        detailsButton = rootView.findViewById(R.id.btn_push_msg_details)
        alternativesButton = rootView.findViewById(R.id.btn_push_msg_alternatives)

        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            // Null values are ignored.
            val event = it ?: return@observe

            when (event) {
                is PushMessageListViewModel.NavigationEvent.ExpandRequest -> {
                    navigator.openExpand(
                        requireActivity(),
                        event.buttonClicked,
                        null,
                        event.mainConfig,
                        -1,
                        false,
                        false
                    )
                }

                is PushMessageListViewModel.NavigationEvent.WalkRequest -> {
                    navigator.openWalkRoute(
                        requireActivity(),
                        AppHelpers.getNavigator(this),
                        event.journey,
                        event.legIndex,
                        event.journeyVias,
                        event.polymarks,
                        event.polylines
                    )
                }

            }
        }

        // The ?.let skips the binding when findViewById returns null for the header or the icon
        // view.
        rootView.findViewById<View>(R.id.container_push_msg_header)?.let {
            BindingUtils.bindContentDescription(
                it,
                this,
                viewModel.headerDescription
            )
        }

        rootView.findViewById<ImageView>(R.id.image_push_msg_subscr_type)?.let {
            BindingUtils.bindDrawable(
                it,
                this,
                viewModel.subscriptionIcon
            )
        }

        bindText(
            rootView.findViewById(R.id.text_push_msg_departure),
            viewModel.departureText
        )
        bindText(
            rootView.findViewById(R.id.text_push_msg_arrival),
            viewModel.arrivalText
        )

        // The sub line, the status line and both description views each get a content binding and
        // a separate visibility binding.
        val subView: TextView? = rootView.findViewById(R.id.text_push_msg_sub)
        bindText(subView, viewModel.subText)
        bindVisibility(subView, viewModel.subTextVisible)

        val flagView: OptionDescriptionView = rootView.findViewById(R.id.flag_description)
        viewModel.flagDescription.observe(viewLifecycleOwner, flagView::setText)
        bindVisibility(flagView, viewModel.flagDescriptionVisible)

        val optionsView: OptionDescriptionView = rootView.findViewById(R.id.options_description)
        viewModel.optionsDescription.observe(viewLifecycleOwner, optionsView::setText)
        bindVisibility(optionsView, viewModel.optionsDescriptionVisible)

        val statusView: TextView? = rootView.findViewById(R.id.text_push_msg_status)
        bindText(statusView, viewModel.statusText)
        bindVisibility(statusView, viewModel.statusVisible)

        bindVisibility(
            rootView.findViewById(R.id.text_push_messages_empty),
            viewModel.emptyVisible
        )

        bindVisibility(
            detailsButton,
            viewModel.detailsVisible
        )
        bindVisibility(
            alternativesButton,
            viewModel.alternativesVisible
        )
        bindVisibility(
            rootView.findViewById(R.id.divider_push_msg_buttons),
            viewModel.dividerVisible
        )

        // A new adapter is made for each view, and every emitted messages list replaces the
        // displayed one through submitList.
        val adapter = PushMessageAdapter(MessageActionListener())
        viewModel.messages.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        rootView.findViewById<RecyclerView>(R.id.list_push_messages).adapter = adapter

        // Clicks are forwarded to the view model rather than handled here; the Navigator is only
        // called from the navigationEvents observer and the message listener.
        detailsButton.setOnClickListener { viewModel.onExpandClick() }
        alternativesButton.setOnClickListener { viewModel.onWalkClick() }

        return rootView
    }

    override fun onPause() {
        super.onPause()
        // The context is taken on the main thread before launching, since requireContext throws
        // once the fragment is detached and the IO coroutine may run later.
        val context = requireContext()
        // viewModelScope lets the save continue after the view is gone, until the view model
        // itself is cleared.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.updateAboState(context)
        }
    }

    override fun onResume() {
        super.onResume()
        // A subscription deleted meanwhile (its edit screen's Delete) is gone: ObserverDispatch kind 14 leaves the list.
        if (PushAboRepository.getInstance().getById(viewModel.aboId) == null) viewModel.setAbo(null)
        // Uses the same type numbers as the title: 1 and 2 get their own page names, and every
        // other value reports the generic page.
        val pageUri = when (subscriptionType) {
            1 -> "pushcenter-tripalarm-messages"
            2 -> "pushcenter-commuteralarm-messages"
            else -> "pushcenter-messages"
        }
        Webbug.trackScreen(requireActivity(), pageUri)
    }

    inner class MessageActionListener : PushMessageAdapter.Listener {
        /**
         * The message argument is not used, so every row's alternatives action opens the same
         * alternatives screen.
         */
        override fun onAlternativesClick(message: Any?) {
            navigator.openAlternatives(requireActivity(), AppHelpers.getNavigator(this@PushMessageListFragment))
        }
    }

    // Called by ObserverDispatch kind 14.
    var aboHelper: PushAboHelper? = null
}
