package app.core

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import de.talnolor.data.Location
import de.talnolor.utils.UiUtils
import kotlin.jvm.internal.Ref

/** The e-mail button of a share dialog: opens a mail with the trip, or the meeting point, as text. */
class ClickCallbackAdapter(kind: Int, dialog: ShareDialog, shareConnection: Ref.BooleanRef) :
    ShareClickListener(kind, dialog, shareConnection) {
    override fun shareConnection(context: Context, connection: Connection) = send(context, connectionText(connection))

    override fun shareLocation(context: Context, location: Location?, time: ClockTime?) =
        send(context, locationText(location, time))

    private fun send(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, text.lineSequence().first())
            .putExtra(Intent.EXTRA_TEXT, text)
        startOrToast(context, intent)
    }

    companion object {
        /** The trip as text: one line per section, "departure time place - arrival time place". */
        @JvmStatic
        fun connectionText(connection: Connection): String {
            val day = connection.getDate()
            return connection.sections.joinToString("\n") {
                val from = it.departure()
                val to = it.arrival()
                "${day.withTime(from.departureTime)} ${from.location.name} - ${day.withTime(to.arrivalTime)} ${to.location.name}"
            }
        }

        /** The meeting point as text, with its time if given and its coordinate if known. */
        @JvmStatic
        fun locationText(location: Location?, time: ClockTime?): String = listOfNotNull(
            location?.name,
            time?.toString(),
            location?.geoPoint?.let { "geo:${it.latitude},${it.longitude}" },
        ).joinToString("\n")

        @JvmStatic
        fun startOrToast(context: Context, intent: Intent) {
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                UiUtils.showToast(context, e.message ?: intent.action.orEmpty())
            }
        }
    }
}
