package app.core

import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import de.talnolor.utils.AppUtils
import de.talnolor.hci.model.HCIServiceMethod

/** Background work of a screen; [kind] 2 logs [username] in with [password] on a [LoginFragment]. */
class ScreenTask(private val screen: Fragment, private val username: String, private val password: String, private val kind: Int) : Runnable {
    /** Work of [screen] without a login: [kind] 15 tells a push subscription's screen it was saved and closes it. */
    constructor(screen: Fragment, kind: Int) : this(screen, "", "", kind)

    override fun run() {
        if (kind == 15) {
            val abo = screen as PushAboScreen
            abo.contentView.setText(de.talnolor.android.R.string.haf_push_abo_saved)
            if (abo.isAdded) LiveDataUtils.getNavigator(abo).goBack()
            return
        }
        if (kind != 2) return
        val login = screen as LoginFragment
        val ok = try {
            HciClient.call(login.context, HCIServiceMethod.LOGIN, JsonObject().apply { addProperty("user", username); addProperty("password", password) })
            true
        } catch (e: Exception) {
            false
        }
        AppUtils.runOnUiThread {
            login.progressDialog?.dismiss()
            if (ok) LiveDataUtils.getNavigator(login).goBack()
            else login.passwordLayout?.error = login.getString(de.talnolor.spf.R.string.haf_error_login_failed)
        }
    }
}
