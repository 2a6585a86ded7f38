/*
 * Collects a tariff list screen's arguments in one Bundle: setConnection stores the connection's
 * reconstruction key and its tariff as JSON, each only when present, and returns the same instance
 * so calls can chain.
 */
package app.core

import android.os.Bundle

/** The arguments of a tariff list screen: the connection whose tariffs it lists. */
class TariffListArgs {
    val bundle = Bundle()

    fun setConnection(connection: Connection): TariffListArgs {
        // A null key or tariff writes no entry, so a reader's getString finds nothing rather than
        // a stale value.
        connection.reconstructionKey?.let { bundle.putString(EXTRA_RECONSTRUCTION_KEY, it) }
        connection.tariff?.let { bundle.putString(EXTRA_TARIFF, JsonHelper.toJson(it)) }
        return this
    }

    companion object {
        const val EXTRA_RECONSTRUCTION_KEY = "de.talnolor.tariff.TariffListScreen.EXTRA_RECONSTRUCTION_KEY"
        const val EXTRA_TARIFF = "de.talnolor.tariff.TariffListScreen.EXTRA_TARIFF"
        const val EXTRA_REQ_PARAMS = "de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS"
    }
}
