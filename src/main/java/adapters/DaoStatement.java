/*
 * Supplies Room with the SQL of a reusable write statement chosen by kind. SharedSQLiteStatement
 * calls createQuery when it compiles the statement, and the caller binds the arguments by the
 * indexes listed in the class comment before executing.
 */
package adapters;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Shared write statements of the free-TV DAO. kind 21 deletes a playlist's channels
 * (1 = playlistId), kind 22 sets a channel's favourite flag (1 = flag, 2 = channel id).
 * kind 20 is created by the DAO but never acquired: its query method is gone.
 */
public final class DaoStatement extends SharedSQLiteStatement {

    public final int kind;

    public DaoStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (this.kind) {
            case 21:
                return "DELETE FROM github_channels WHERE playlistId = ?";
            case 22:
                return "UPDATE github_channels SET isFavorite = ? WHERE id = ?";
            default:
                // Any kind other than 21 or 22 fails here, when the statement is first compiled,
                // not when it is constructed.
                throw new IllegalStateException("No query for statement " + this.kind);
        }
    }
}
