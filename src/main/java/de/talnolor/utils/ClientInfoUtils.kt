package de.talnolor.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.core.ClientInfo
import de.talnolor.android.R

object ClientInfoUtils {
    /** Tells the user what the server said of this client's version; an OK version needs no word. */
    @JvmStatic
    fun evaluateServersideClientInfo(activity: Activity, state: ClientInfo.VersionState) {
        if (state == ClientInfo.VersionState.ANNOTATED) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.haf_client_update_annotated)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        }
    }
}
