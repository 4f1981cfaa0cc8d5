/*
 * Room insertion adapter serving two tables, selected by kind: createQuery returns the INSERT OR
 * ABORT SQL and bind fills its placeholders from the entity in column order. Entities arrive as
 * Object and are cast in bind, so kind and entity type must match or a ClassCastException is
 * thrown. Any kind other than 7 takes the channel path in both methods. bindText is shared with
 * EntityUpdateAdapter for nullable text columns.
 */
package adapters;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.playlist.Channel2;
import app.data.playlist.PlaylistEntity;

/**
 * Insert statements of the free-TV database. kind 7 inserts a PlaylistEntity, kind 8 a Channel2;
 * an id of 0 lets SQLite pick the row id.
 */
public final class EntityInsertAdapter extends EntityInsertionAdapter<Object> {

    public final int kind;

    public EntityInsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (this.kind) {
            case 7:
                // OR ABORT makes a constraint conflict, such as a duplicate non-zero id, fail the
                // statement with an exception instead of replacing the existing row.
                return "INSERT OR ABORT INTO `github_playlists` (`id`,`name`,`url`,`playlistHash`,`lastUpdatedAt`,`lastRefreshAt`,`channelCount`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            default:
                // The default branch must stay in step with the default branch of bind, which also
                // assumes a Channel2.
                return "INSERT OR ABORT INTO `github_channels` (`id`,`playlistId`,`name`,`normalizedName`,`tvgId`,`tvgName`,`logoUrl`,`groupTitle`,`normalizedCategory`,`language`,`country`,`streamUrl`,`isFavorite`,`lastSeenAt`,`lastUpdatedAt`,`isPlayable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /** Public so the DAO can bind a statement it acquired itself. */
    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // Indexes are 1-based and follow the column order of createQuery; adding a column means
        // changing the SQL and this binding together.
        switch (this.kind) {
            case 7: {
                PlaylistEntity playlist = (PlaylistEntity) entity;
                // Bound as-is; the query's nullif turns 0 into NULL so SQLite assigns the row id.
                statement.bindLong(1, playlist.id);
                bindText(statement, 2, playlist.name);
                bindText(statement, 3, playlist.url);
                bindText(statement, 4, playlist.playlistHash);
                statement.bindLong(5, playlist.lastUpdatedAt);
                statement.bindLong(6, playlist.lastRefreshAt);
                statement.bindLong(7, playlist.channelCount);
                return;
            }
            default: {
                Channel2 channel = (Channel2) entity;
                // Same id rule as playlists; playlistId is bound as given and not checked against
                // an existing playlist here.
                statement.bindLong(1, channel.id);
                statement.bindLong(2, channel.playlistId);
                bindText(statement, 3, channel.name);
                bindText(statement, 4, channel.normalizedName);
                bindText(statement, 5, channel.tvgId);
                bindText(statement, 6, channel.tvgName);
                bindText(statement, 7, channel.logoUrl);
                bindText(statement, 8, channel.groupTitle);
                bindText(statement, 9, channel.normalizedCategory);
                bindText(statement, 10, channel.language);
                bindText(statement, 11, channel.country);
                bindText(statement, 12, channel.streamUrl);
                // Booleans are stored as 0 or 1 integers, as the UPDATE in DaoStatement kind 22
                // also expects.
                statement.bindLong(13, channel.isFavorite ? 1 : 0);
                statement.bindLong(14, channel.lastSeenAt);
                statement.bindLong(15, channel.lastUpdatedAt);
                statement.bindLong(16, channel.isPlayable ? 1 : 0);
            }
        }
    }

    /** Binds a nullable text column. */
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // A null text value needs bindNull, since bindString takes a non-null string.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
