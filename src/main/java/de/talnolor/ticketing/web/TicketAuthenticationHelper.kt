package de.talnolor.ticketing.web

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Signs the ticket shop's user in with an outside identity service while the shop screen is attached.
 * The sign-in services (EOS shop accounts, OpenID) are not rebuilt here: the helpers are plain stand-ins
 * that hold no session, so the shop runs signed out.
 */
interface TicketAuthenticationHelper {
    fun attach()

    /** Forgets the session it holds. */
    fun clear()

    fun detach()
}

/** Sign-in to the EOS ticket shop (a sign-in service: stand-in, never signed in). */
class EosTicketAuthenticationHelper(val activity: Activity, val fragment: Fragment) : TicketAuthenticationHelper {
    var attached = false
        private set

    override fun attach() { attached = true }

    override fun clear() {}

    override fun detach() { attached = false }
}

/** OpenID sign-in for the ticket shop (a sign-in service: stand-in, never signed in). */
class OpenidTicketAuthenticationHelper(val activity: Activity, val fragment: Fragment) : TicketAuthenticationHelper {
    var attached = false
        private set

    override fun attach() { attached = true }

    override fun clear() {}

    override fun detach() { attached = false }
}

/** Hands the EOS shop the user's data it asks for while attached (stand-in: it has none to give). */
class EosDataRequestHelper(val activity: Activity, val fragment: Fragment) {
    var attached = false
        private set

    fun attach() { attached = true }

    fun detach() { attached = false }
}
