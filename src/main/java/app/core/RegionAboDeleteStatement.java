/*
 * Room statement, compiled once and reused, that deletes the region_abo row whose id is bound to
 * its single parameter.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.push.PushDatabase;

public final class RegionAboDeleteStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM region_abo WHERE id = ?";
    }

    public RegionAboDeleteStatement(PushDatabase __db) {
        super(__db);
    }
}
