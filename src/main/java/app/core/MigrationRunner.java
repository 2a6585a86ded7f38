/*
 * Declares the Migration callback, which receives a SQLite database to change.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class MigrationRunner {
    public interface Migration {
        void migrate(SQLiteDatabase database);
    }
}
