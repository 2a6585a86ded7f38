/*
 * Turns one input into one output, with the kind fixed at construction choosing which cast and
 * read apply. An input of the wrong type throws ClassCastException.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.spf.R
import de.talnolor.utils.Text
import de.talnolor.data.Product

// kind selects which mapping this instance performs
class ValueMapper(val kind: Int) : Function<Any?, Any?> {
    override fun apply(input: Any?): Any? {
        when (this.kind) {
            0 -> return (input as SupportSQLiteDatabase).version
            1 -> return (input as SupportSQLiteDatabase).maximumSize
            2 -> return (input as SupportSQLiteDatabase).yieldIfContendedSafely()
            3 -> return (input as MapConfiguration).isSettingsScreenEnabled
            4 -> return (input as MapConfiguration).isShowBoundingBoxEnabled
            5 -> return (input as MapConfiguration).isQrCodeEnabled
            6 -> return CollectionUtils.fromList(input as List<Product>)
            // Kinds 7, 8 and 9 accept null and return null for it.
            7 -> return (input as ValueHolder?)?.value
            8 -> {
                input as SerializableDtoBase?
                return input?.content()?.value
            }
            9 -> {
                input as Boolean?
                return input?.not()
            }
            // Kinds 10 and 13 both return true only for positive numbers, so 3 gives true and 0
            // gives false.
            10 -> return ((input as Int) > 0)
            11 -> {
                val list = input as List<*>
                // Returns true only if feature 8 is enabled and either empty lists may be shown or
                // the list has items. For example, an empty list with showWhenEmpty false gives
                // false.
                return AppSettings.instance.isFeatureEnabled(8) && (AppSettings.instance.showWhenEmpty() || !list.isEmpty())
            }
            12 -> return Text.FromResource(if (input as Boolean) R.string.haf_push_pause_alarms_pause else R.string.haf_push_pause_alarms_active)
            13 -> return input as Int > 0
            else -> return (input as EventGroupConfiguration).groupId()
        }
    }
}
