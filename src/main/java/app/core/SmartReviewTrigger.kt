package app.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

/**
 * Decides when to ask the user for a rating. The database holds one row: the answer so far
 * (SmartReviewDatabaseState), the number of app starts, the first start and, after a postponed
 * prompt, when to ask again. The schedule says when a prompt is due. database is null when it
 * could not be opened; then no prompt is due.
 */
class SmartReviewTrigger @JvmOverloads constructor(
    val context: Context,
    val database: SQLiteDatabase?,
    val schedule: Schedule = Schedule(),
) {
    /**
     * A prompt is due after minLaunches app starts and minDays days since the first start, as long
     * as the user has not answered; after a postponed prompt, once its time has come.
     */
    class Schedule @JvmOverloads constructor(
        val minLaunches: Int = 5,
        val minDays: Int = 7,
        private val clock: () -> Long = System::currentTimeMillis,
    ) {
        fun isValid(database: SQLiteDatabase): Boolean = isDue(database)

        fun isDue(database: SQLiteDatabase): Boolean {
            val row = read(database) ?: return false
            val now = clock()
            return when (row.state) {
                SmartReviewDatabaseState.NONE ->
                    row.launches >= minLaunches && now - row.firstLaunch >= minDays * DAY_MILLIS
                SmartReviewDatabaseState.POSTPONED -> now >= row.nextPrompt
                else -> false
            }
        }

        internal fun now() = clock()
    }

    /** Counts an app start; the first one is remembered as the first start. */
    /** Decides whether the review prompt is due. */
    val validator: Schedule get() = schedule

    fun recordLaunch() {
        val db = database ?: return
        val row = read(db)
        val values = ContentValues()
        if (row == null) {
            values.put(COLUMN_ID, 1)
            values.put(COLUMN_STATE, SmartReviewDatabaseState.NONE.name)
            values.put(COLUMN_LAUNCHES, 1)
            values.put(COLUMN_FIRST_LAUNCH, schedule.now())
            values.put(COLUMN_NEXT_PROMPT, 0L)
            db.insert(TABLE, null, values)
        } else {
            values.put(COLUMN_LAUNCHES, row.launches + 1)
            db.update(TABLE, values, "$COLUMN_ID = 1", null)
        }
    }

    /** The user's answer so far; NONE without a database. */
    val state: SmartReviewDatabaseState
        get() = database?.let { read(it)?.state } ?: SmartReviewDatabaseState.NONE

    /** Stores the user's answer (POSITIVE or NEGATIVE end the prompts). */
    fun setState(state: SmartReviewDatabaseState) {
        write(state, null)
    }

    /** The prompt was closed: without an answer it comes again postponeDays days from now. */
    fun onPromptClosed(postponeDays: Int) {
        if (state == SmartReviewDatabaseState.NONE || state == SmartReviewDatabaseState.POSTPONED) {
            write(SmartReviewDatabaseState.POSTPONED, schedule.now() + postponeDays * DAY_MILLIS)
        }
    }

    private fun write(state: SmartReviewDatabaseState, nextPrompt: Long?) {
        val db = database ?: return
        if (read(db) == null) recordLaunch()
        val values = ContentValues()
        values.put(COLUMN_STATE, state.name)
        if (nextPrompt != null) values.put(COLUMN_NEXT_PROMPT, nextPrompt)
        db.update(TABLE, values, "$COLUMN_ID = 1", null)
    }

    internal class Row(
        val state: SmartReviewDatabaseState,
        val launches: Int,
        val firstLaunch: Long,
        val nextPrompt: Long,
    )

    companion object {
        const val TABLE = "smart_review"
        private const val COLUMN_ID = "id"
        private const val COLUMN_STATE = "state"
        private const val COLUMN_LAUNCHES = "launches"
        private const val COLUMN_FIRST_LAUNCH = "first_launch"
        private const val COLUMN_NEXT_PROMPT = "next_prompt"
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        /** A trigger on the app's smart-review database, made the first time; its database is null if that fails. */
        @JvmStatic
        fun open(context: Context): SmartReviewTrigger {
            val database = try {
                object : SQLiteOpenHelper(context.applicationContext, "smart_review.db", null, 1) {
                    override fun onCreate(db: SQLiteDatabase) = createTable(db)
                    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                }.writableDatabase
            } catch (e: SQLiteException) {
                null
            }
            return SmartReviewTrigger(context.applicationContext, database)
        }

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE ($COLUMN_ID INTEGER PRIMARY KEY, $COLUMN_STATE TEXT NOT NULL, " +
                    "$COLUMN_LAUNCHES INTEGER NOT NULL, $COLUMN_FIRST_LAUNCH INTEGER NOT NULL, " +
                    "$COLUMN_NEXT_PROMPT INTEGER NOT NULL)"
            )
        }

        internal fun read(db: SQLiteDatabase): Row? {
            createTable(db)
            db.query(TABLE, null, "$COLUMN_ID = 1", null, null, null, null).use { c ->
                if (!c.moveToFirst()) return null
                return Row(
                    SmartReviewDatabaseState.valueOf(c.getString(c.getColumnIndexOrThrow(COLUMN_STATE))),
                    c.getInt(c.getColumnIndexOrThrow(COLUMN_LAUNCHES)),
                    c.getLong(c.getColumnIndexOrThrow(COLUMN_FIRST_LAUNCH)),
                    c.getLong(c.getColumnIndexOrThrow(COLUMN_NEXT_PROMPT)),
                )
            }
        }
    }
}
