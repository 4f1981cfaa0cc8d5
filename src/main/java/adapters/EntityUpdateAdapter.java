/*
 * Room update adapter that rewrites every column of a github_playlists row, whatever its kind.
 * bind binds the seven columns in the order of the SET list, then binds the id a second time for
 * the WHERE clause. Nullable text goes through EntityInsertAdapter.bindText.
 */
package adapters;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.playlist.PlaylistEntity;

/**
 * Update statements of the free-TV database. kind 1 rewrites a whole github_playlists row by id.
 */
public final class EntityUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {

    public final int kind;

    public EntityUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        // The query ignores kind, so every instance updates playlists; OR ABORT fails the
        // statement on a constraint conflict instead of skipping the row.
        return "UPDATE OR ABORT `github_playlists` SET `id` = ?,`name` = ?,`url` = ?,`playlistHash` = ?,`lastUpdatedAt` = ?,`lastRefreshAt` = ?,`channelCount` = ? WHERE `id` = ?";
    }

    /** Public so the DAO can bind a statement it acquired itself. */
    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        PlaylistEntity playlist = (PlaylistEntity) entity;
        statement.bindLong(1, playlist.id);
        EntityInsertAdapter.bindText(statement, 2, playlist.name);
        EntityInsertAdapter.bindText(statement, 3, playlist.url);
        EntityInsertAdapter.bindText(statement, 4, playlist.playlistHash);
        statement.bindLong(5, playlist.lastUpdatedAt);
        statement.bindLong(6, playlist.lastRefreshAt);
        statement.bindLong(7, playlist.channelCount);
        // Index 8 is the WHERE id; since it equals index 1 the key never changes, and an id with
        // no row updates zero rows without an error.
        statement.bindLong(8, playlist.id);
    }
}
