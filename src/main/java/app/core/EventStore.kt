package app.core

/*
 * The event store types MultiTypeHandler's kinds 2, 3 and the limit check use.
 */

/** A function of one value. */
fun interface Transform {
    fun apply(input: Any?): Any?
}

/** How events are encoded in the store. */
class EventEncoding(val name: String)

/** The event store's database. */
object EventDatabase {
    @JvmField
    val DEFAULT_ENCODING = EventEncoding("proto")

    /** Tells whether a count passes the store's limit. */
    fun interface LimitCheck {
        fun isBeyondLimit(count: Int): Boolean
    }
}

/** The store's database could not be opened in time. */
class StorageTimeoutException(message: String, cause: Throwable?) : RuntimeException(message, cause)

/** Where events go: the backend's name, the priority and extra bytes. */
class EventContext(val backendName: String?, val priority: Int, val extras: ByteArray?) {
    class Builder {
        private var backendName: String? = null
        private var priority = PriorityCodes.DEFAULT

        @JvmField
        var extras: ByteArray? = null

        fun setBackendName(name: String?) = apply { backendName = name }

        fun setPriority(priority: Int) = apply { this.priority = priority }

        fun build() = EventContext(backendName, priority, extras)
    }
}

object EventContexts {
    @JvmStatic
    fun builder() = EventContext.Builder()
}

/** The priorities of events by their stored code: 0 default, 1 very low, 2 highest. */
object PriorityCodes {
    const val DEFAULT = 0
    const val VERY_LOW = 1
    const val HIGHEST = 2

    @JvmStatic
    fun fromCode(code: Int): Int = require(code in DEFAULT..HIGHEST) { "Unknown priority code $code" }.let { code }
}

/** The request code of the last permission request a screen made. */
object PermissionRequestScreen {
    @JvmField
    var requestCode = 0
}

// LocationRequestScreen (whether the location permission was asked for) is the screen in OnClickTargets.kt.
