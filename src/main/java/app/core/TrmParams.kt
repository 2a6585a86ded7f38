package app.core

import de.talnolor.trm.TrmService

/**
 * Banner params seen from a screen: instance is the TRM service that takes temporary params, and
 * changed = true makes the next banner request refresh (TrmManager.forceUpdate).
 */
object TrmParams {
    @JvmStatic
    val instance: TrmService
        get() = TrmManager.service

    @JvmStatic
    var changed: Boolean
        get() = TrmManager.forceUpdate
        set(value) {
            TrmManager.forceUpdate = value
        }
}
