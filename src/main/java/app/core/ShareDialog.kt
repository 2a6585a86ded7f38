/*
 * Builds a share dialog for a connection or a location once, during construction, and holds it in
 * `dialog`. App settings decide which share targets are shown and whether the dialog is in query
 * mode, where the user first picks between sharing the connection or the meeting point. A single
 * `BooleanRef` records that choice and is shared by the target buttons and the switch listener, so
 * clicks read the latest choice. `share` then runs the matching callback and dismisses the dialog.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import kotlin.jvm.internal.Ref

class ShareDialog(
    val context: Context,
    val connection: Connection?,
    val location: Location?,
    val time: ClockTime?
) {

    val isQuery: Boolean
    val withTime: Boolean

    var dialog: AlertDialog? = null

    init {
        val settings = AppSettings.getInstance()
        // Query mode needs both a connection and the "EXPORT_DIALOG_LOCATION" setting. It hides
        // the calendar, email and SMS buttons and shows the two text options instead.
        isQuery = connection != null && settings.getBoolean("EXPORT_DIALOG_LOCATION", false)
        withTime = settings.getBoolean("EXPORT_LOCATION_WITH_TIME_DIALOG", true)

        // The title picks query first, then connection, then location. For example, a connection
        // with the setting off gives the connection title.
        val title = if (isQuery) {
            R.string.haf_share_query
        } else if (connection != null) {
            R.string.haf_share_connection
        } else {
            R.string.haf_share_location
        }

        val alertDialogBuilder = AlertDialog.Builder(context).setTitle(title)
        val content =
            LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_share_dialog, null) as ViewGroup

        val calendar = content.findViewById<Button>(R.id.button_calendar)
        val email = content.findViewById<Button>(R.id.button_email)
        val sms = content.findViewById<Button>(R.id.button_sms)
        val conButton = content.findViewById<TextView>(de.talnolor.android.R.id.text_share_connection)
        val locButton = content.findViewById<TextView>(de.talnolor.android.R.id.text_share_meeting_point)

        // Whether the connection (true) or the location (false) is shared; switched by the two text options
        val shareConnection = Ref.BooleanRef()
        // The choice starts as "share connection" only when a connection exists.
        shareConnection.element = connection != null

        val calendarOption =
            settings.getBoolean("EXPORT_DIALOG_CALENDAR", true)
        val emailOption = settings.getBoolean("EXPORT_DIALOG_EMAIL", true)
        val smsOption = settings.getBoolean("EXPORT_DIALOG_SMS", true)
        val canSendSms = AppUtils.isSMSAvailable(context)

        // One listener instance serves both text options. It receives the target buttons, their
        // option flags, SMS availability and the shared choice.
        val sw = ShareTargetSwitchListener(
            calendar, this, calendarOption, email, emailOption, sms, smsOption, canSendSms,
            shareConnection, conButton, locButton
        )

        // `findViewById` may return null, so each view is set up only if the layout contains it.
        calendar?.let {
            ViewUtils.setVisible(it, calendarOption && !isQuery)
            it.setOnClickListener(ClickListenerAdapter(13, this, shareConnection))
        }
        email?.let {
            ViewUtils.setVisible(it, emailOption && !isQuery)
            it.setOnClickListener(ClickCallbackAdapter(13, this, shareConnection))
        }
        sms?.let {
            // SMS also needs the device to be able to send SMS.
            ViewUtils.setVisible(it, smsOption && canSendSms && !isQuery)
            it.setOnClickListener(ClickActionAdapter(7, this, shareConnection))
        }
        conButton?.let {
            ViewUtils.setVisible(it, isQuery)
            it.setOnClickListener(sw)
        }
        locButton?.let {
            ViewUtils.setVisible(it, isQuery)
            it.setOnClickListener(sw)
        }

        dialog = alertDialogBuilder.setView(content)
            .setNegativeButton(R.string.haf_cancel, DialogButtonAdapter(this, 7))
            .create()
    }

    fun share(
        withConnection: Boolean,
        withConnectionCallback: (Context, Connection) -> Unit,
        withoutConnectionCallback: (Context, Location?, ClockTime?) -> Unit
    ) {
        // If a connection is requested but `connection` is null, no callback runs, yet the dialog
        // is still dismissed.
        if (withConnection) {
            connection?.let { withConnectionCallback.invoke(context, it) }
        } else {
            withoutConnectionCallback.invoke(context, location, time)
        }

        dialog?.dismiss()
    }

}
