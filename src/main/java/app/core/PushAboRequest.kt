package app.core

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import de.talnolor.hci.model.HCIServiceMethod

/** Asks the server, on a background thread, to follow the traveller for the navigation abo with the given id. */
class PushAboRequest(private val context: Context?) {
    fun execute(aboId: String?, listener: StartListener) {
        Thread {
            listener.onStart()
            try {
                HciClient.call(context, NAVIGATION_ABO, JsonObject().apply { addProperty("aboId", aboId) })
            } catch (e: Exception) {
                Log.w("PushAboRequest", "navigation abo $aboId not started", e)
            }
        }.start()
    }

    companion object {
        val NAVIGATION_ABO = HCIServiceMethod.PUSH_NAVIGATION_START
    }
}
