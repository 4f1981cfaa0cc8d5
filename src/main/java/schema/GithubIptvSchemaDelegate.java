/*
 * Room open helper delegate for a version 1 database with two tables, github_playlists and
 * github_channels; each channel row belongs to one playlist through playlistId. Room calls
 * createAllTables on a new file and onValidateSchema to confirm the tables match the expected
 * shape. It calls onOpen each time the database opens, which forwards the connection to the
 * database class. The room_master_table row holds an identity hash that Room compares on open, so
 * the SQL, the expected TableInfo and that hash must change together.
 */
package schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema of github_iptv.db (version 1): the free-TV playlists and their channels.
 * Creates the tables, checks them on open and hands the open database to the Room database.
 */
public final class GithubIptvSchemaDelegate extends RoomOpenHelper.Delegate {

    public final GithubIptvDatabase_Impl database;

    public GithubIptvSchemaDelegate(GithubIptvDatabase_Impl database) {
        // The 1 passed to super is the schema version; a file with another version makes Room look
        // for migrations.
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run harmless. AUTOINCREMENT keeps deleted ids from being
        // reused. The NOT NULL INTEGER columns have no default, so every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `github_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `url` TEXT, `playlistHash` TEXT, `lastUpdatedAt` INTEGER NOT NULL, `lastRefreshAt` INTEGER NOT NULL, `channelCount` INTEGER NOT NULL)");
        // ON DELETE CASCADE removes a playlist's channels when the playlist row is deleted. SQLite
        // enforces this only while foreign keys are enabled on the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS `github_channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `name` TEXT, `normalizedName` TEXT, `tvgId` TEXT, `tvgName` TEXT, `logoUrl` TEXT, `groupTitle` TEXT, `normalizedCategory` TEXT, `language` TEXT, `country` TEXT, `streamUrl` TEXT, `isFavorite` INTEGER NOT NULL, `lastSeenAt` INTEGER NOT NULL, `lastUpdatedAt` INTEGER NOT NULL, `isPlayable` INTEGER NOT NULL, FOREIGN KEY(`playlistId`) REFERENCES `github_playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on playlistId lets lookups and cascade deletes by playlist avoid scanning the
        // whole channel table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_github_channels_playlistId` ON `github_channels` (`playlistId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row when it opens the file and compares the hash with its own; on a
        // mismatch it refuses to open the database.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '21cb3aea813b33d029711ae7c0fbc82b')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Used by destructive migration, after which Room calls createAllTables again to rebuild
        // both tables empty.
        db.execSQL("DROP TABLE IF EXISTS `github_playlists`");
        db.execSQL("DROP TABLE IF EXISTS `github_channels`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onSchemaOpened(db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Room calls this before running migrations to remove full-text search sync triggers so
        // the migration does not fire them. Neither table here is an FTS table, so it finds none.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> playlistColumns = new HashMap<>(7);
        // The Column arguments are name, type affinity, not-null flag, position in the primary key
        // (1 for id, 0 for the rest) and default value; the last argument marks the column as
        // defined by the entity.
        playlistColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        playlistColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        playlistColumns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        playlistColumns.put("playlistHash", new TableInfo.Column("playlistHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        playlistColumns.put("lastUpdatedAt", new TableInfo.Column("lastUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        playlistColumns.put("lastRefreshAt", new TableInfo.Column("lastRefreshAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        playlistColumns.put("channelCount", new TableInfo.Column("channelCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two empty sets declare that github_playlists has no foreign keys and no indices; an
        // extra index in the file would make validation fail.
        TableInfo playlists = new TableInfo("github_playlists", playlistColumns, new HashSet<>(0), new HashSet<>(0));
        // TableInfo.read asks SQLite for the actual columns, keys and indices of the table in the
        // opened file.
        TableInfo playlistsFound = TableInfo.read(db, "github_playlists");
        // Any difference fails validation, for example a column that is nullable in the file but
        // NOT NULL here. The result carries both descriptions, and Room then throws instead of
        // opening the database.
        if (!playlists.equals(playlistsFound)) {
            return new RoomOpenHelper.ValidationResult(false, "github_playlists(PlaylistEntity).\n Expected:\n" + playlists + "\n Found:\n" + playlistsFound);
        }

        HashMap<String, TableInfo.Column> channelColumns = new HashMap<>(16);
        channelColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        channelColumns.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These ten text columns are nullable and not part of the key, matching the CREATE
        // statement.
        for (String text : new String[]{"name", "normalizedName", "tvgId", "tvgName", "logoUrl", "groupTitle", "normalizedCategory", "language", "country", "streamUrl"}) {
            channelColumns.put(text, new TableInfo.Column(text, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        for (String number : new String[]{"isFavorite", "lastSeenAt", "lastUpdatedAt", "isPlayable"}) {
            channelColumns.put(number, new TableInfo.Column(number, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        HashSet<TableInfo.ForeignKey> channelForeignKeys = new HashSet<>(1);
        // The arguments are parent table, on-delete action, on-update action, child columns and
        // parent columns, mirroring the FOREIGN KEY clause in createAllTables.
        channelForeignKeys.add(new TableInfo.ForeignKey("github_playlists", "CASCADE", "NO ACTION", Arrays.asList("playlistId"), Arrays.asList("id")));
        HashSet<TableInfo.Index> channelIndices = new HashSet<>(1);
        // false marks the index as non-unique, and ASC is the sort order of its single column.
        channelIndices.add(new TableInfo.Index("index_github_channels_playlistId", false, Arrays.asList("playlistId"), Arrays.asList("ASC")));
        TableInfo channels = new TableInfo("github_channels", channelColumns, channelForeignKeys, channelIndices);
        TableInfo channelsFound = TableInfo.read(db, "github_channels");
        if (!channels.equals(channelsFound)) {
            return new RoomOpenHelper.ValidationResult(false, "github_channels(Channel2).\n Expected:\n" + channels + "\n Found:\n" + channelsFound);
        }
        // Reached only when both tables match, so the message is null.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
