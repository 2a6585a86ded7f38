/*
 * Abstract step that runs against a SQLite database and returns a boolean; the nested no-op
 * variant touches nothing and returns false.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public abstract class SqlMigration {
    public abstract boolean migrate(SQLiteDatabase sQLiteDatabase);

    public static final class NoOpMigration extends SqlMigration {
        @Override
        public final boolean migrate(SQLiteDatabase sQLiteDatabase) {
            return false;
        }
    }
}
