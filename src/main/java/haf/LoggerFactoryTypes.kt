package haf

import android.content.Context
import android.content.SharedPreferences

// The names LoggerFactory uses for things the app already has.
typealias AppContextHolder = app.core.AppContextHolder
typealias InstanceConstructor = app.core.InstanceConstructor
typealias SettingsHelper = de.talnolor.app.AppState.Settings
typealias TrackingLogger = app.core.TrackingLogger

/** The collector a flow's completion action runs on (kotlinx.coroutines' FlowCollector). */
typealias Scope = kotlinx.coroutines.flow.FlowCollector<Any?>

/** Bytes read by index and counted: protobuf's ByteString, as escapeBytes reads it. */
typealias ByteSequence = com.google.protobuf.ByteString

/** An entry as the entry arrays hold it. */
typealias nb1 = Entry

/** An entry that an [EntryProvider] hands out by name. */
interface Entry

/** The entry handed out for every name where no other one is kept. */
class DefaultEntry : Entry {
    companion object {
        @JvmField
        val INSTANCE = DefaultEntry()
    }
}

/** Hands out the entry kept under a name. */
interface EntryProvider {
    fun getEntry(name: String?): Entry
}

/** Something that can be switched on and off. */
interface Toggleable {
    fun setEnabled(enabled: Boolean)

    fun isEnabled(): Boolean
}

/** A unique marker value, told apart by identity; shows as its [symbol] in angle brackets. */
class Sentinel(val symbol: String) {
    override fun toString(): String = "<$symbol>"
}

/** The named storage opened by LoggerFactory.getEncryptedStorage: the preferences file `haf_enc_storage_<name>`. */
class EncryptedStorage(context: Context, name: String) {
    val preferences: SharedPreferences = context.getSharedPreferences("haf_enc_storage_$name", Context.MODE_PRIVATE)
}
