/*
 * Gives Room the push database's SQLite open helper and invalidation tracker. The helper's
 * callback creates both tables at schema version 1 and hooks the tracker in on every open, and
 * clearAllTables empties both tables.
 */
package de.talnolor.data.push

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** The push database's implementation (what Room's annotation processor would make): its tables on SQLite. */
class PushDatabase_Impl : PushDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    // Runs when the database file is first created; IF NOT EXISTS leaves existing
                    // tables untouched.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS push_event (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, aboId TEXT NOT NULL, text TEXT NOT NULL, time INTEGER NOT NULL, read INTEGER NOT NULL)")
                        db.execSQL("CREATE TABLE IF NOT EXISTS region_abo (id TEXT PRIMARY KEY NOT NULL, regionKey TEXT NOT NULL, regionName TEXT NOT NULL)")
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        // Lets the tracker watch the two tables named in
                        // createInvalidationTracker.
                        internalInitInvalidationTracker(db)
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    }
                })
                .build()
        )

    /**
     * Empty maps: no shadow tables and no views.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap(), HashMap(), "push_event", "region_abo")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM push_event")
        // DELETE keeps push_event's AUTOINCREMENT counter, so new ids go on past the old maximum.
        openHelper.writableDatabase.execSQL("DELETE FROM region_abo")
    }
}
