package app.core

import android.os.Bundle

/**
 * The options of a station board request. The request comes as JSON in the arguments; the changed
 * options are reported under [requestKey] and kept in the view model scope [scopeName].
 */
class StationBoardOptionsScreen : TalnolorDialogFragment() {
    /** The request whose options are shown. */
    val request: ConnectionRequest?
        get() = ConnectionRequest.fromJson(arguments?.getString(ARG_REQUEST))

    val scopeName: String? get() = arguments?.getString(ViewModelScopes.SCOPE_NAME)

    val requestKey: String? get() = arguments?.getString(ARG_REQUEST_KEY)

    companion object {
        const val ARG_REQUEST = "StationBoardOptionsScreen.request"
        const val ARG_REQUEST_KEY = "StationBoardOptionsScreen.requestKey"

        @JvmStatic
        fun newInstance(request: ConnectionRequest, scopeName: String?, requestKey: String?) =
            StationBoardOptionsScreen().also {
                it.arguments = Bundle().apply {
                    putString(ARG_REQUEST, request.toJson(0))
                    putString(ViewModelScopes.SCOPE_NAME, scopeName)
                    putString(ARG_REQUEST_KEY, requestKey)
                }
            }
    }
}
