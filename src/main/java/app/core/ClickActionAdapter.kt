package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.talnolor.data.Location
import kotlin.jvm.internal.Ref

/** The SMS button of a share dialog: opens a message with the trip, or the meeting point, as text. */
class ClickActionAdapter(kind: Int, dialog: ShareDialog, shareConnection: Ref.BooleanRef) :
    ShareClickListener(kind, dialog, shareConnection) {
    override fun shareConnection(context: Context, connection: Connection) =
        send(context, ClickCallbackAdapter.connectionText(connection))

    override fun shareLocation(context: Context, location: Location?, time: ClockTime?) =
        send(context, ClickCallbackAdapter.locationText(location, time))

    private fun send(context: Context, text: String) =
        ClickCallbackAdapter.startOrToast(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text))
}
