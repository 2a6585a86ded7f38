/*
 * Inflates a data-bound layout, wires the notification permission button, the subscription group
 * and the message list, and serves as the UI callbacks of the GlobalMessageList it creates. The
 * list exists only after onCreateView, so onStart and onStop depend on the view having been
 * created. A tap on the button while the permission is off opens a dialog whose OK goes to
 * NotificationPermissionClickListener with the launcher, and the launcher's result refreshes the
 * button. Loading an interval's connection runs off the main thread and posts the outcome back
 * through the view.
 */
package app.core

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import de.talnolor.android.R
import de.talnolor.android.databinding.HafViewShowPermissionButtonBinding
import de.talnolor.data.PushSubscription
import de.talnolor.data.request.connection.RequestContext
import de.talnolor.ui.notification.view.SubscriptionGroupView
import de.talnolor.ui.notification.viewmodel.GlobalMessageList
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.ui.notification.viewmodel.SubscriptionGroup
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ShowPermissionButtonModel
import de.talnolor.utils.ConcurrencyUtils

/**
 * The notification history (menu entry "pushhistory"): the messages of the push subscriptions and, with
 * RSS_IN_PUSH_HISTORY, the news items ([GlobalMessageList]), unread first; the notification permission's button
 * (off: a tap asks for it); the subscriptions; "mark all read".
 */
class GlobalMessagesScreen : TalnolorDialogFragment(), GlobalMessageList.UiCallbacks {
    /**
     * Registered in the property initializer, so it happens before the fragment is created, as the
     * activity result API requires. The callback refreshes the button whatever was granted, and
     * does nothing while permissionModel is still null.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionModel?.refresh() }
    private var permissionModel: ShowPermissionButtonModel? = null
    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var messageList: GlobalMessageList
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_push_history)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater, R.layout.haf_screen_global_messages, container, false)
        val view = binding.root
        val model = ShowPermissionButtonModel(inflater.context).also { permissionModel = it }
        val button = HafViewShowPermissionButtonBinding.inflate(inflater, view.findViewById<FrameLayout>(R.id.permission_button_container), true)
        button.setPermissionData(model)
        // A tap asks only while the model reports the permission off; when it is on, the tap does
        // nothing.
        button.root.setOnClickListener { if (!model.isOn) askForPermission() }
        // A subscription without a description becomes an empty string, so the group still gets
        // one entry per stored subscription.
        view.findViewById<SubscriptionGroupView>(R.id.subscription_group).setGroup(
            SubscriptionGroup(PushAboRepository.getInstance().store.values.map { PushMessageListViewModel.describe(it) ?: "" }))
        messageList = GlobalMessageList(requireActivity(), this)
        val list = view.findViewById<CustomListView>(R.id.list_messages)
        list.adapter = messageList.messageAdapter
        val empty = view.findViewById<TextView>(R.id.text_history_empty)
        // Any property change of the list re-checks the adapter: with 0 items the empty text
        // shows, otherwise it is hidden.
        messageList.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                empty.visibility = if (messageList.messageAdapter.count == 0) View.VISIBLE else View.GONE
            }
        })
        view.findViewById<View>(R.id.button_mark_all_read).setOnClickListener { messageList.markAllMessagesRead() }
        return view
    }

    private fun askForPermission() {
        val activity = requireActivity()
        AlertDialog.Builder(activity)
            .setMessage(R.string.haf_permission_notifications_request)
            .setPositiveButton(R.string.haf_ok, NotificationPermissionClickListener(activity, permissionLauncher))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onStart() {
        super.onStart()
        // Listening starts anew on each start and stops in onStop, so updates arrive only while
        // the screen is started.
        messageList.startListenForUpdates()
        messageList.update(true)
        // The permission button is refreshed on each start as well as after the launcher's result.
        permissionModel?.refresh()
    }

    override fun onStop() {
        messageList.stopListenForUpdates()
        super.onStop()
    }

    /** An interval's message: the first connection of its request at its next date. */
    override fun showConnection(pushItem: PushSubscription, loadedPush: ConnectionRequestParams) {
        // The background search gets the application context instead of the fragment.
        val context = requireContext().applicationContext
        ConcurrencyUtils.runOnBackgroundThread {
            val connection = ConnectionSearch.search(context, loadedPush)
            // If the view is gone when the search ends, nothing is shown; a null connection shows
            // the load-failed message instead.
            view?.post {
                if (connection != null) showLoadedConnection(connection, loadedPush, RequestContext(connection.reconstructionKey))
                else showMessage(getString(R.string.haf_push_load_failed))
            }
        }
    }

    override fun showLoadedConnection(connection: Connection, request: ConnectionRequest?, contact: RequestContext) {
        // Returns without opening anything when the fragment is not attached. The host must be a
        // NavigationActivity, or the cast below throws.
        val activity = activity ?: return
        val screen = ConnectionDetailsScreen()
        ConnectionHolder.obtain(activity, screen).setConnection(connection, null)
        (activity as NavigationActivity).navigation.push(screen, null, 0)
    }

    override fun showMessage(message: CharSequence) {
        AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(R.string.haf_ok, null).show()
    }

    private var progress: AlertDialog? = null

    override fun showCancelableProgress(message: String, cancelListener: DialogInterface.OnCancelListener) {
        // Kept so hideProgress can dismiss it; the dialog is cancelable, and cancelling it calls
        // cancelListener.
        progress = AlertDialog.Builder(requireContext()).setMessage(message).setCancelable(true).setOnCancelListener(cancelListener).show()
    }

    /**
     * Refreshing has no visible effect on this screen.
     */
    override fun setRefreshing(refreshing: Boolean) {
    }

    override fun hideProgress() {
        progress?.dismiss()
        // Cleared after dismissing, so a second call does nothing.
        progress = null
    }
}
