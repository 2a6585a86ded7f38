package app.core

import android.content.Context
import android.view.View
import de.talnolor.data.Location
import kotlin.jvm.internal.Ref

/**
 * A button of a share dialog: shares the trip when [shareConnection] is set, else the meeting point (with its time
 * when the dialog shares one), each its own way.
 */
abstract class ShareClickListener(
    @JvmField val kind: Int,
    private val dialog: ShareDialog,
    private val shareConnection: Ref.BooleanRef,
) : View.OnClickListener {
    abstract fun shareConnection(context: Context, connection: Connection)

    abstract fun shareLocation(context: Context, location: Location?, time: ClockTime?)

    override fun onClick(v: View?) = dialog.share(shareConnection.element, ::shareConnection) { context, location, time ->
        shareLocation(context, location, if (dialog.withTime) time else null)
    }
}
