package de.talnolor.android

import android.app.ProgressDialog
import android.content.Context
import app.core.Connection
import app.core.ConnectionRequestParams

/** Searches one connection for request params while [progressDialog] shows; [listener] gets the connection found (null: none) on the UI thread. */
class ConnectionLoader(
    @JvmField val context: Context,
    @JvmField val progressDialog: ProgressDialog,
    private val listener: (Connection?, ConnectionRequestParams) -> Unit,
) {
    fun onResult(connection: Connection?, params: ConnectionRequestParams) = listener(connection, params)
}
