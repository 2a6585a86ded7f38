package app.core

import androidx.annotation.StringRes
import de.talnolor.android.R

/** Why a request could not be made or failed, with the text shown to the user. */
enum class RequestError(@StringRes val messageId: Int) {
    INPUT_INCOMPLETE_START(R.string.haf_error_input_incomplete_start),
    INPUT_INCOMPLETE_START_TARGET(R.string.haf_error_input_incomplete_start_target),
    INPUT_INCOMPLETE_TARGET(R.string.haf_error_input_incomplete_target),
    /** A station board without a station. */
    INPUT_INCOMPLETE_STATION(R.string.haf_error_input_incomplete_station),
    /** A station board whose direction is its own station. */
    INPUT_EQUIVALENT_STATIONTABLE(R.string.haf_error_input_equivalent_stationtable),
    /** The server knows no place by the name or coordinate asked for. */
    LOCATION_NOT_FOUND(R.string.haf_error_location_unknown),
    /** The server found no connection for the request. */
    NO_CONNECTION(R.string.haf_error_no_connection),
    /** The server can no longer rebuild a connection from its reconstruction key. */
    RECONSTRUCTION(R.string.haf_error_reconstruction),
    /** The server has no tariff for the connection. */
    NO_TARIFF(R.string.haf_error_no_tariff),
    /** Any other error the server answered with. */
    SERVER(R.string.haf_error_server);

    companion object {
        /** The request error of the HCI error [code] a server answered with. */
        @JvmStatic
        fun ofServerCode(code: String): RequestError = when (code) {
            "LOCATION", "LOCATION_NOT_FOUND" -> LOCATION_NOT_FOUND
            "NO_CONNECTION" -> NO_CONNECTION
            "RECONSTRUCTION" -> RECONSTRUCTION
            "NO_TARIFF" -> NO_TARIFF
            else -> SERVER
        }
    }
}
