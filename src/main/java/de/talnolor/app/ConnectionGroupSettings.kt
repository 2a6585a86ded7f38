package de.talnolor.app

import app.core.TrackingLogger
import haf.LoggerFactory

/**
 * The connection group the user chose last (ClickDispatcher kind 7); with [persistSelection] it is
 * kept in [storage] for the next start.
 */
class ConnectionGroupSettings private constructor() {
    val storage: TrackingLogger by lazy { LoggerFactory.getStoragePrefs("connectiongroupsettings") }

    /** Whether the chosen group is kept beyond this run (setting CONNECTION_GROUP_PERSIST_SELECTION). */
    val persistSelection: Boolean get() = MainConfig.instance.getBoolean("CONNECTION_GROUP_PERSIST_SELECTION", false)

    var selectedGroupId: String? = null
        get() = field ?: if (persistSelection) storage.get("selectedGroupId") else null

    /** Chooses the group [id]; without [persistSelection] it is kept only in this instance. */
    fun select(id: String) {
        selectedGroupId = id
        if (persistSelection) storage.put("selectedGroupId", id)
    }

    companion object {
        private val settings by lazy { ConnectionGroupSettings() }

        @JvmStatic
        fun getInstance(): ConnectionGroupSettings = settings
    }
}
