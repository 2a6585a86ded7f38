/*
 * Adds a nullable extras BLOB column to transport_contexts and replaces the backend-and-priority
 * unique index with one that also covers extras. The column must exist before the new index can
 * name it, and the old index is dropped only after its replacement exists.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class ContextsTableMigration implements MigrationRunner.Migration {
    @Override
    public final void migrate(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
        database.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name, priority, extras)");
        database.execSQL("DROP INDEX contexts_backend_priority");
    }
}
