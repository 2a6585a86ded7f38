package de.talnolor.trm

import android.content.Context
import de.talnolor.ticketing.TicketEosConnector

/** The app's ticketing as the campaigns SDK sees it: the app's context and its ticket shop connector, if any. */
class TrmTicketingBridge(val context: Context, val connector: TicketEosConnector?) :
    com.siemens.sdk.flow.trm.intf.TrmTicketingBridge
