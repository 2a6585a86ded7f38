package app.core

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.rss.RssItem
import de.talnolor.emergencycontact.storage.room.EmergencyContact

/*
 * The screens, views and holders ClickHandler3's kinds serve, each with the members its
 * kinds call.
 */

/** The list of emergency contacts; a tap on a contact goes to [clickListener]'s owner. */
open class EmergencyContactAdapter {
    var clickListener: ContactClickListener? = null

    class ContactClickListener(val owner: Any)
}

/** The emergency contacts screen: a tapped contact is dialled. */
open class EmergencyContactsScreen : ScopedFragment() {
    fun onContactClicked(contact: EmergencyContact) =
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.phoneNumber)))
}

/** The overview of a request's tariffs; a chosen tariff opens its content. */
open class TariffOverviewScreen : ScopedFragment() {
    fun showTariff(tariffResult: TariffResult, event: String) =
        TariffFactory.openExternalContent(requireActivity(), tariffResult, LiveDataUtils.getNavigator(this), event)
}

/** A list of content items. */
open class ContentItemAdapter {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var currentContent: Any? = null
    }
}

/** An option shown as a card; a tap hands its model to [listener]. */
open class OptionCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var listener: Listener? = null

    fun interface Listener {
        fun onClick(viewModel: OptionCardViewModel)
    }
}

/** What an option card shows. */
open class OptionCardViewModel

/** A screen or view that holds an open dialog. */
interface DialogHolder {
    val dialog: Dialog?
}

/** Where a chosen location goes in a request. */
enum class InsertMode { INSERT_AS_START, INSERT_AS_TARGET }

/** The push settings screen. */
open class PushSettingsScreen : ScopedFragment() {
    // CallbackAdapter: the times of the subscription being edited.
    val viewModel: PushSettingsViewModel by lazy { androidx.lifecycle.ViewModelProvider(this)[PushSettingsViewModel::class.java] }
}

/** The navigation of a screen. */
object ScreenNavigation {
    @JvmStatic
    fun of(fragment: Fragment): TariffArgs = LiveDataUtils.getNavigator(fragment)

    // ClickDispatcher: its kinds push their screens through the fragment's navigator.
    @JvmStatic
    fun getNavigator(fragment: Fragment): TariffArgs = LiveDataUtils.getNavigator(fragment)
}

/** The connection groups of an overview, by id; a group can load later connections. */
open class ConnectionGroupViewModel {
    val groupStore = GroupStore()

    class GroupStore {
        val groups = HashMap<String, Group>()
    }

    fun interface Group {
        fun requestLater()
    }
}

/** A list whose items can be chosen; a tap hands the item's position to [ItemAdapter.onItemClicked]. */
open class SelectableListView {
    open class ItemAdapter {
        var onItemClicked: ((Int) -> Unit)? = null

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}

/** A row of buttons; a tap hands the button's model to [onButtonClick]. */
open class ButtonRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onButtonClick: ((ButtonModel) -> Unit)? = null
}

/** A button of a [ButtonRowView]. */
open class ButtonModel(val text: CharSequence?)

/** Shares a trip as text with an app the user picks (ClickHandler3 kind 13). */
object ShareDialogPrimaryCallback : (Context, Connection) -> Unit {
    override fun invoke(context: Context, connection: Connection) =
        sendText(context, ClickCallbackAdapter.connectionText(connection))
}

/** Shares a meeting point, with its time, as text with an app the user picks (ClickHandler3 kind 13). */
object ShareDialogSecondaryCallback : (Context, de.talnolor.data.Location?, ClockTime?) -> Unit {
    override fun invoke(context: Context, location: de.talnolor.data.Location?, time: ClockTime?) =
        sendText(context, ClickCallbackAdapter.locationText(location, time))
}

private fun sendText(context: Context, text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
