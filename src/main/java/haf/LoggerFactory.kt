/*
 * Storage, label and network helpers live in the companion and share one mutable appContextHolder,
 * which must be set before getSettingsHelper, getEncryptedStorage, getStoragePrefs or
 * clearStoragePreferences run, since each dereferences it with !!. Plain stores become
 * SharedPreferences files whose names start with "storage_", and clearStoragePreferences empties
 * and deletes that whole family from the app's shared_prefs directory. Tariff filter labels come
 * from lowercased resource keys built from the filter key, with the raw key or option as fallback
 * text. Instances of the class answer their three interfaces with fixed results.
 */
package haf

import android.content.Context
import android.text.Spanned
import android.util.Log
import de.talnolor.data.GeoRect
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCIResult
import de.talnolor.maps.pojo.GeoFeature
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.utils.TalnolorTextUtils
import java.io.File
import java.io.Serializable
import java.util.Locale
import java.util.TreeMap
import kotlin.coroutines.Continuation

/**
 * Static helpers for storages, tariff filter labels and coroutines.
 * Instances act as a constant [EntryProvider], an always enabled [Toggleable]
 * and an [InstanceConstructor] creating [TreeMap]s.
 */
class LoggerFactory : EntryProvider, Toggleable, InstanceConstructor {

    companion object {
        /**
         * Shared by every companion helper that needs a context; it stays null until something
         * assigns it.
         */
        @JvmField
        var appContextHolder: AppContextHolder? = null

        @JvmField
        val EMPTY_CALLBACKS: Array<Continuation<Any?>> = emptyArray()

        /**
         * Invokes [block] and, if it throws, adds [handler] as suppressed exception
         * to the thrown one before rethrowing it.
         */
        @JvmStatic
        suspend fun invokeWithCatch(
            scope: Scope,
            block: suspend (Scope, Throwable?) -> Unit,
            handler: Throwable?
        ) {
            try {
                block(scope, handler)
            } catch (t: Throwable) {
                // The identity check matters because Throwable.addSuppressed rejects an exception
                // suppressing itself, so rethrowing the handler itself leaves it unchanged.
                if (handler != null && handler !== t) {
                    t.addSuppressed(handler)
                }
                throw t
            }
        }

        /**
         * Creates a [SettingsHelper] for the stored context.
         */
        @JvmStatic
        fun getSettingsHelper(): SettingsHelper =
            SettingsHelper(appContextHolder!!.context as Context)


        @JvmField
        var entries: ArrayList<Any?>? = null

        @JvmField
        val SIZE_VARIABLE: Sentinel = Sentinel("CONDITION_FALSE")

        @JvmField
        val EMPTY_ENTRIES: Array<nb1?> = emptyArray()

        @JvmField
        val POOL_SIZE: Sentinel = Sentinel("LIST_EMPTY")

        /**
         * Creates an [EncryptedStorage] backed SharedPreferences store.
         * If creating it fails, its preferences are cleared and it is created again.
         */
        @JvmStatic
        fun getEncryptedStorage(name: String): EncryptedStorage {
            val ctx = appContextHolder!!.context as Context
            // Only the first construction is guarded: after a failure, the preferences file named
            // haf_enc_storage_<name> is cleared and construction runs once more, and a second
            // failure reaches the caller.
            return try {
                EncryptedStorage(ctx, name)
            } catch (t: Throwable) {
                Log.e("EncryptedSharedPrefMapStorage",
                    "SharedPreferences haf_enc_storage_$name possibly corrupted - clear data")
                t.printStackTrace()
                ctx.getSharedPreferences("haf_enc_storage_$name", 0).edit().clear().apply()
                EncryptedStorage(ctx, name)
            }
        }

        /**
         * Gets the localized label for a tariff filter.
         */
        @JvmStatic
        fun getTariffFilterLabel(context: Context, filter: TariffFilter): Spanned {
            // The key is lowercased with the default locale, so a filter key "Zone" looks up the
            // resource "haf_tariff_filter_label_zone" and shows "Zone" if it is missing.
            val resKey = String.format("haf_tariff_filter_label_%s", filter.getKey()).lowercase(Locale.getDefault())
            val fallback = filter.getKey()
            val name = TalnolorTextUtils.getResourceStringByName(context, resKey, fallback)
            return TalnolorTextUtils.fromHtml(name)
        }

        /**
         * Returns a named TrackingLogger backed by "storage_*" SharedPreferences.
         */
        @JvmStatic
        fun getStoragePrefs(storageName: String): TrackingLogger {
            val ctx = appContextHolder!!.context as Context
            // Every character that is not a letter or digit becomes an underscore, so "my.store-1"
            // maps to the file storage_my_store_1; "a.b" and "a-b" therefore share one file.
            val safeName = StringBuilder(storageName).also { sb ->
                for (i in 0 until sb.length) {
                    if (!Character.isLetterOrDigit(sb[i])) sb[i] = '_'
                }
            }.toString()
            val prefs = ctx.getSharedPreferences("storage_$safeName", 0)
            return TrackingLogger(prefs)
        }

        /**
         * Gets localized option labels for a tariff filter.
         */
        @JvmStatic
        fun getTariffFilterOptionLabels(context: Context, filter: TariffFilter): Array<CharSequence?> {
            // One slot per option, filled in option order.
            val result = arrayOfNulls<CharSequence>(filter.getOptions().size)
            val options = filter.getOptions()
            for (i in options.indices) {
                val opt = options[i]
                // Both parts are lowercased in the key but the fallback is the original option, so
                // key "Zone" with option "AB" looks up "haf_tariff_filter_option_label_zone_ab"
                // and falls back to "AB".
                val resKey = String.format("haf_tariff_filter_option_label_%s_%s", filter.getKey(), opt).lowercase(Locale.getDefault())
                val label = TalnolorTextUtils.getResourceStringByName(context, resKey, opt)
                result[i] = TalnolorTextUtils.fromHtml(label)
            }
            return result
        }

        /**
         * Checks if a stop has valid times (>= 0).
         */
        @JvmStatic
        fun hasValidTime(stop: Stop, isDeparture: Boolean): Boolean {
            val planned: Int
            val rt: Int
            if (isDeparture) {
                planned = stop.departureTime
                rt = stop.rtDepartureTime
            } else {
                planned = stop.arrivalTime
                rt = stop.rtArrivalTime
            }
            // Both the planned and the real-time value must be non-negative, so planned 600 with
            // real-time -1 returns false.
            return planned >= 0 && rt >= 0
        }

        /**
         * Fetches geo feature stops from TALNOLOR; returns null if the request fails.
         */
        @JvmStatic
        suspend fun fetchFeatureStops(feature: GeoFeature, context: Context, geo: List<*>): Serializable? {
            val client = TalnolorClientFactory.getClient(context)
            // A failure anywhere in building the rectangle, running the request or mapping the
            // result is swallowed and yields null.
            val stops = try {
                val geoRect = GeoRect.fromList(geo)
                val req = client.buildGeoRequest(geoRect, feature.query, feature.provider, feature.type)
                val resp = TalnolorRequestExecutor(context).execute(req)
                TalnolorResultMapper.toStops(resp as HCIResult)
            } catch (t: Throwable) {
                null
            }
            return stops as Serializable?
        }

        /**
         * Clears and deletes all named storage_* SharedPreferences files.
         */
        @JvmStatic
        fun clearStoragePreferences() {
            val ctx = appContextHolder!!.context as Context
            val dataDir = ctx.getFilesDir().parentFile
            val prefsDir = File(dataDir, "shared_prefs")
            // listFiles gives null when the directory is missing or unreadable, and then nothing
            // is done.
            val files = prefsDir.listFiles() ?: return
            for (f in files) {
                val fn = f.getName()
                if (f.isFile && fn.startsWith("storage_")) {
                    if (fn.endsWith(".xml")) {
                        // The ".xml" suffix is cut off to get the preferences name, and commit
                        // clears it synchronously before the file itself is deleted; matching
                        // files without that suffix are only deleted.
                        ctx.getSharedPreferences(fn.substring(0, fn.lastIndexOf('.')), 0).edit().clear().commit()
                    }
                    // Throwing here stops the loop, so files later in the listing are left in
                    // place.
                    if (!f.delete()) {
                        throw RuntimeException("unable to delete file")
                    }
                }
            }
        }

        /**
         * Escapes the bytes as C-style string content, using octal escapes for non-printable bytes.
         */
        @JvmStatic
        fun escapeBytes(bytes: ByteSequence): String {
            val sb = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                // Bytes are signed, so 0xFF arrives as -1, misses the printable range and takes
                // the octal branch.
                val c = bytes.byteAt(i).toInt()
                when (c) {
                    '"'.code -> sb.append("\\\"")
                    '\''.code -> sb.append("\\'")
                    '\\'.code -> sb.append("\\\\")
                    '\u0007'.code -> sb.append("\\a")
                    '\b'.code -> sb.append("\\b")
                    '\n'.code -> sb.append("\\n")
                    '\r'.code -> sb.append("\\r")
                    '\t'.code -> sb.append("\\t")
                    // Vertical tab is written as a number because Kotlin has no \v character
                    // literal.
                    0x0B -> sb.append("\\v")
                    '\u000c'.code -> sb.append("\\f")
                    else -> {
                        // Only printable ASCII, 32 to 126, is copied as is; any other byte is
                        // written as a backslash and three octal digits.
                        if (c in 32..126) {
                            sb.append(c.toChar())
                        } else {
                            sb.append('\\')
                            // The first digit keeps only two bits because three octal digits cover
                            // nine bits; -1 yields 3, 7, 7, giving "\377", and 0x01 gives "\001".
                            sb.append('0' + (c ushr 6 and 3))
                            sb.append('0' + (c ushr 3 and 7))
                            sb.append('0' + (c and 7))
                        }
                    }
                }
            }
            return sb.toString()
        }
    }

    /**
     * The name is ignored; every lookup returns the same shared entry.
     */
    override fun getEntry(name: String?): Entry = DefaultEntry.INSTANCE

    /**
     * Each call returns a new, empty TreeMap.
     */
    override fun construct(): Any = TreeMap<Any, Any>()

    // The enabled state is fixed; changes are ignored.
    override fun setEnabled(enabled: Boolean) {}

    /**
     * Always true, whatever setEnabled was given.
     */
    override fun isEnabled(): Boolean = true
}
