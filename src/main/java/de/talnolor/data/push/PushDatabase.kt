/*
 * Keeps push messages and region subscriptions in SQLite through Room's open helper, with one
 * shared instance per process. Writes insert, update or delete rows directly, and reads walk a
 * cursor into a list, which use closes afterwards. Deleting a region subscription goes through a
 * pooled statement inside a transaction.
 */
package de.talnolor.data.push

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.IntervalAboWithEvents
import app.core.RegionAboDeleteStatement
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

/**
 * The push database (push.db): the messages received for each subscription (push_event) and the region
 * subscriptions (region_abo). Its implementation, [PushDatabase_Impl], is written by hand on SQLite, as no Room
 * annotation processor runs in this build.
 */
abstract class PushDatabase : RoomDatabase() {
    /**
     * Built on the first region deletion, not with the database.
     */
    private val regionAboDelete by lazy { RegionAboDeleteStatement(this) }

    /** Keeps a message received for [aboId]; gives its row id. */
    fun addEvent(aboId: String, text: String, time: Long): Long = openHelper.writableDatabase.insert(
        "push_event", SQLiteDatabase.CONFLICT_NONE,
        ContentValues().apply {
            put("aboId", aboId)
            put("text", text)
            put("time", time)
            // Each message starts unread; markAllEventsRead sets 1, and getEvents reads any
            // non-zero value as read.
            put("read", 0)
        })

    /** The messages received for [aboId], oldest first. */
    fun getEvents(aboId: String): List<PushEvent> =
        openHelper.readableDatabase.query("SELECT id, aboId, text, time, read FROM push_event WHERE aboId = ? ORDER BY time", arrayOf(aboId))
            .use { c ->
                generateSequence { if (c.moveToNext()) PushEvent(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getInt(4) != 0) else null }
                    .toList()
            }

    fun getIntervalAboWithEvents(abo: IntervalPushAbo): IntervalAboWithEvents = IntervalAboWithEvents(abo, getEvents(abo.id ?: ""))

    fun markAllEventsRead() {
        // Covers unread rows of every subscription at once.
        openHelper.writableDatabase.execSQL("UPDATE push_event SET read = 1 WHERE read = 0")
    }

    fun deleteEvents(aboId: String) {
        openHelper.writableDatabase.delete("push_event", "aboId = ?", arrayOf(aboId))
    }

    fun insertRegionAbo(abo: RegionPushAbo) {
        // With CONFLICT_REPLACE, an id already stored gets its key and name replaced instead of a
        // second row.
        openHelper.writableDatabase.insert("region_abo", SQLiteDatabase.CONFLICT_REPLACE,
            ContentValues().apply {
                put("id", abo.id)
                put("regionKey", abo.regionKey)
                put("regionName", abo.regionName)
            })
    }

    fun getRegionAbos(): List<RegionPushAbo> =
        openHelper.readableDatabase.query("SELECT id, regionKey, regionName FROM region_abo").use { c ->
            generateSequence { if (c.moveToNext()) RegionPushAbo(c.getString(0), c.getString(1), c.getString(2)) else null }.toList()
        }

    /** Deletes the region subscription [id]; gives the number of rows deleted. */
    fun deleteRegionAbo(id: String): Int {
        val statement = regionAboDelete.acquire()
        try {
            statement.bindString(1, id)
            // endTransaction commits only after setTransactionSuccessful, so an exception from the
            // delete rolls it back.
            beginTransaction()
            try {
                val rows = statement.executeUpdateDelete()
                setTransactionSuccessful()
                return rows
            } finally {
                endTransaction()
            }
        } finally {
            // The outer finally returns the statement even when binding or the transaction fails.
            regionAboDelete.release(statement)
        }
    }

    companion object {
        @Volatile
        private var instance: PushDatabase? = null

        /**
         * The volatile field lets callers see a built instance without locking; the second check
         * inside the lock keeps racing callers to one database.
         */
        @JvmStatic
        fun getInstance(context: Context): PushDatabase = instance ?: synchronized(this) {
            // Room's builder loads PushDatabase_Impl by its name; the application context keeps an
            // Activity out of the singleton.
            instance ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, "push.db")
                .allowMainThreadQueries()
                .build()
                .also { instance = it }
        }
    }
}
