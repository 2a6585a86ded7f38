package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import kotlin.jvm.internal.Ref

/** The SMS button of a share dialog: opens a message with the trip, or the meeting point, as text. */
class ClickActionAdapter(
    @JvmField val kind: Int,
    private val dialog: ShareDialog,
    private val shareConnection: Ref.BooleanRef,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.share(
            shareConnection.element,
            { context, connection -> send(context, ClickCallbackAdapter.connectionText(connection)) },
            { context, location, time -> send(context, ClickCallbackAdapter.locationText(location, if (dialog.withTime) time else null)) },
        )
    }

    private fun send(context: Context, text: String) =
        ClickCallbackAdapter.startOrToast(context, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text))
}
