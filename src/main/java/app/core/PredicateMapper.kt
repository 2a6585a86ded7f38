/*
 * Applies one of twelve conversions, the expected input type fixed by kind: SQLite lock,
 * transaction and integrity queries, an insert that returns the new row id, map configuration
 * flags, lookups on result and selection holders, a tariff mapping, a feature-gated list check and
 * a positive-integer test.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

// kind selects which conversion apply() performs on its input
class PredicateMapper(val kind: Int) : Function<Any?, Any?> {
    override fun apply(o: Any?): Any? {
        return when (kind) {
            0 -> (o as SupportSQLiteDatabase).isDbLockedByCurrentThread
            1 -> (o as SupportSQLiteDatabase).inTransaction()
            2 -> (o as SupportSQLiteDatabase).isDatabaseIntegrityOk
            3 -> (o as SupportSQLiteStatement).executeInsert()
            4 -> (o as MapConfiguration).isLocationSearchEnabled
            5 -> (o as MapConfiguration).isShowListFlyoutEnabled
            // True only for the configuration named planner when the planner action bar is set
            // hidden and the navigation drawer is in use, the drawer defaulting to on.
            6 -> (o as MapConfiguration).getName() == "planner" && (MainConfig.instance.getBoolean("MAP_PLANNER_HIDE_ACTIONBAR", false) && MainConfig.instance.getBoolean("USE_NAVIGATION_DRAWER", true))
            // A null holder or an empty item list yields null instead of throwing.
            7 -> (o as ResultHolder?)?.data?.items?.let { it.firstOrNull() }?.detail()?.value
            8 -> (o as SelectedEntry?) != null
            9 -> ExternalLinkTaxiBookingViewModel.mapTariffResult(o as TariffResult)
            10 -> {
                val list = o as List<*>
                // With flag 4 off the result is false; with it on, it is true when always-on is
                // set or the list has at least one entry.
                if (FeatureFlags.instance.isEnabled(4)) {
                    FeatureFlags.instance.isAlwaysOn() || !list.isEmpty()
                } else {
                    false
                }
            }

            else -> (o as Int) > 0
        }
    }
}
