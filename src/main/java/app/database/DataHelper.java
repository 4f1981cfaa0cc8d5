/*
 * Stores an IPTV client's local state in one SQLite database: profiles with their credentials,
 * cached live channels, movies, series and their categories, and per-profile favorites, watch
 * history, playback progress, hidden items and user-built groups. Almost every read and write is
 * scoped by the id that getActiveProfileId resolves and caches in ActiveProfileHolder, so
 * switching profile through setActiveProfile changes what every later call sees. Hidden categories
 * are applied by splicing the subquery text from buildHiddenCategoryFilter into NOT IN clauses,
 * and hidden channels by a subquery on hidden_channels. Credentials pass through
 * DeviceHelper.encrypt on write and DeviceHelper.decrypt on read, and a row whose stored username
 * lacks the v2: prefix is rewritten when it is read.
 */
package app.database;

import app.profile.ActiveProfileHolder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.ads.DeviceHelper;

import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.CategorySectionSeries;
import com.zallavo.iptvnova.model.Channel;
import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema owner and data-access layer, normally reached through getInstance. SQLiteOpenHelper opens
 * the database lazily on the first getReadableDatabase or getWritableDatabase call, running
 * onConfigure first, then onCreate, onUpgrade or onDowngrade as the stored version requires, and
 * onOpen last.
 */
public final class DataHelper extends SQLiteOpenHelper {
    /**
     * Process-wide instance built by the first getInstance call; the constructor stays public, so
     * separate instances can also be created directly.
     */
    public static DataHelper instance;
    /**
     * Application context, or null when the constructor received null; the watch-history and
     * progress writers test it before reading preferences.
     */
    public final Context context;

    public DataHelper(Context context) {
        // Database file iptv.db at schema version 20; raising the number makes the next open run
        // onUpgrade with the stored version as oldVersion.
        super(context, "iptv.db", null, 20);
        this.context = context != null ? context.getApplicationContext() : null;
    }


    /**
     * Synchronized so that concurrent first calls build a single instance. The context given on
     * the first call is the one kept and later arguments are ignored; a null context on that first
     * call throws NullPointerException at getApplicationContext.
     */
    public static synchronized DataHelper getInstance(Context context) {
        return instance == null ? (instance = new DataHelper(context.getApplicationContext())) : instance;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Write-ahead logging lets reads go on while a write transaction, such as a bulk channel
        // save, is open on another connection.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the complete version-20 schema here and never run onUpgrade, so any
        // later table or column must be added both here and in a new onUpgrade block.
        db.execSQL("CREATE TABLE IF NOT EXISTS profiles (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type TEXT, username TEXT, password TEXT, url TEXT, is_active INTEGER DEFAULT 0, fav_cats_movies TEXT, fav_cats_series TEXT, server_id INTEGER DEFAULT 0, expiry_date TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_profiles_active ON profiles(is_active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_profiles_server ON profiles(server_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, channelName TEXT, logoUrl TEXT, streamUrl TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_fav_channels_profile ON favorites_channels(profile_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites_movies (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, movieName TEXT, posterUrl TEXT, streamUrl TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_fav_movies_profile ON favorites_movies(profile_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites_series (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, name TEXT, logo TEXT, url TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_fav_series_profile ON favorites_series(profile_id)");
        // ts defaults to Unix seconds; addWatchHistory also writes it explicitly in seconds, and
        // getLastSeen and the 50-row trim both order by it.
        db.execSQL("CREATE TABLE IF NOT EXISTS last_seen (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, type TEXT, stream_id TEXT, name TEXT, logo TEXT, url TEXT, ts INTEGER DEFAULT (strftime('%s','now')))");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_last_seen_ts ON last_seen(ts)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_last_seen_profile ON last_seen(profile_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_last_seen_type ON last_seen(type)");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_cache (movie_id TEXT PRIMARY KEY, stream_url TEXT, ts INTEGER DEFAULT (strftime('%s','now')))");
        // Category tables key on (id, profile_id), so one provider category id can exist once per
        // profile, each copy with its own is_hidden flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS live_categories (id TEXT, profile_id INTEGER, name TEXT, is_hidden INTEGER DEFAULT 0, PRIMARY KEY (id, profile_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_categories (id TEXT, profile_id INTEGER, name TEXT, is_hidden INTEGER DEFAULT 0, PRIMARY KEY (id, profile_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_series_categories (id TEXT, profile_id INTEGER, name TEXT, is_hidden INTEGER DEFAULT 0, PRIMARY KEY (id, profile_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_movies (id TEXT, profile_id INTEGER, title TEXT, poster TEXT, rating TEXT, plot TEXT, category_id TEXT, PRIMARY KEY (id, profile_id))");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_movies_cat ON vod_movies(category_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_movies_title ON vod_movies(title)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_movies_profile ON vod_movies(profile_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS vod_series (id TEXT, profile_id INTEGER, title TEXT, poster TEXT, rating TEXT, plot TEXT, category_id TEXT, PRIMARY KEY (id, profile_id))");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_series_cat ON vod_series(category_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_series_title ON vod_series(title)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_series_profile ON vod_series(profile_id)");
        // Live channels key only on the generated id, so one stream_id can appear in several rows
        // of a profile; readers such as getHiddenChannels and getGroupChannels collapse such rows
        // with GROUP BY.
        db.execSQL("CREATE TABLE IF NOT EXISTS live_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, stream_id TEXT, name TEXT, logo TEXT, stream_url TEXT, category_id TEXT, tv_archive INTEGER DEFAULT 0, epg_channel_id TEXT, num INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_channels_cat ON live_channels(category_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_channels_stream_id ON live_channels(stream_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_channels_profile ON live_channels(profile_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_channels_name ON live_channels(name)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_channels_prof_cat ON live_channels(profile_id, category_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_movies_prof_cat ON vod_movies(profile_id, category_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_series_prof_cat ON vod_series(profile_id, category_id)");
        // One progress row per stream and profile; saveWatchProgress replaces it on every save.
        db.execSQL("CREATE TABLE IF NOT EXISTS watch_progress (stream_id TEXT, profile_id INTEGER, position_ms INTEGER, duration_ms INTEGER DEFAULT 0, last_updated INTEGER DEFAULT (strftime('%s','now')), PRIMARY KEY (stream_id, profile_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS series_tracking (profile_id INTEGER, series_id TEXT, last_episode_id TEXT, PRIMARY KEY (profile_id, series_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS hidden_channels (profile_id INTEGER, stream_id TEXT, PRIMARY KEY (profile_id, stream_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, name TEXT, type TEXT)");
        // stream_id holds whatever key the caller passes: live lookups join it to
        // live_channels.stream_id, movie and series lookups to vod_movies.id and vod_series.id.
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_group_channels (group_id INTEGER, profile_id INTEGER, stream_id TEXT, PRIMARY KEY (profile_id, group_id, stream_id))");
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on downgrade; opening
     * with a lower version number therefore leaves the stored tables as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            // Runs on every open and removes cached rows whose category_id is one of these fixed
            // ids or starts with custom followed by at least one more character, since the
            // underscore in LIKE matches any single character. Any failure is swallowed, so
            // opening still succeeds.
            db.execSQL("DELETE FROM live_channels WHERE category_id IN ('history', 'favorites', 'add_category') OR category_id LIKE 'custom_%'");
            db.execSQL("DELETE FROM vod_movies WHERE category_id IN ('history', 'favorites', 'top_rated') OR category_id LIKE 'custom_%'");
            db.execSQL("DELETE FROM vod_series WHERE category_id IN ('history', 'favorites', 'top_rated') OR category_id LIKE 'custom_%'");
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Blocks run in ascending order and each fires when the stored version is below its
        // threshold, so a version-1 database passes through every block. Versions 5, 9, 14 and 20
        // have no block of their own, so an upgrade from 19 to 20 changes nothing here.
        if (oldVersion < 2) {
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_movies_title ON vod_movies(title)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_series_title ON vod_series(title)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_channels_cat ON live_channels(category_id)");
        }
        if (oldVersion < 3) {
            // ADD COLUMN fails when the column already exists; the catch lets the step pass in
            // that case, though an error on the first statement also skips the second.
            try {
                db.execSQL("ALTER TABLE profiles ADD COLUMN fav_cats_movies TEXT");
                db.execSQL("ALTER TABLE profiles ADD COLUMN fav_cats_series TEXT");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 4) {
            try {
                // Version 4 rebuilds the three content caches and discards their cached rows. A
                // failure anywhere stops the sequence and is only printed, leaving whatever tables
                // exist at that point.
                db.execSQL("ALTER TABLE vod_movies RENAME TO vod_movies_old");
                db.execSQL("ALTER TABLE vod_series RENAME TO vod_series_old");
                db.execSQL("ALTER TABLE live_channels RENAME TO live_channels_old");
                // The renamed tables go before the new ones are made, taking their indexes, whose
                // names the new tables reuse.
                db.execSQL("DROP TABLE IF EXISTS vod_movies_old");
                db.execSQL("DROP TABLE IF EXISTS vod_series_old");
                db.execSQL("DROP TABLE IF EXISTS live_channels_old");
                db.execSQL("CREATE TABLE vod_movies (id TEXT, profile_id INTEGER, title TEXT, poster TEXT, rating TEXT, plot TEXT, category_id TEXT, PRIMARY KEY (id, profile_id))");
                db.execSQL("CREATE INDEX idx_vod_movies_cat ON vod_movies(category_id)");
                db.execSQL("CREATE INDEX idx_vod_movies_title ON vod_movies(title)");
                db.execSQL("CREATE INDEX idx_vod_movies_profile ON vod_movies(profile_id)");
                // vod_series is rebuilt here without rating and plot; the version 17 block adds
                // those two columns.
                db.execSQL("CREATE TABLE vod_series (id TEXT, profile_id INTEGER, title TEXT, poster TEXT, category_id TEXT, PRIMARY KEY (id, profile_id))");
                db.execSQL("CREATE INDEX idx_vod_series_cat ON vod_series(category_id)");
                db.execSQL("CREATE INDEX idx_vod_series_title ON vod_series(title)");
                db.execSQL("CREATE INDEX idx_vod_series_profile ON vod_series(profile_id)");
                db.execSQL("CREATE TABLE live_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, stream_id TEXT, name TEXT, logo TEXT, stream_url TEXT, category_id TEXT, tv_archive INTEGER DEFAULT 0, epg_channel_id TEXT, num INTEGER DEFAULT 0)");
                db.execSQL("CREATE INDEX idx_live_channels_cat ON live_channels(category_id)");
                db.execSQL("CREATE INDEX idx_live_channels_stream_id ON live_channels(stream_id)");
                db.execSQL("CREATE INDEX idx_live_channels_profile ON live_channels(profile_id)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 6) {
            try {
                db.execSQL("ALTER TABLE profiles ADD COLUMN server_id INTEGER DEFAULT 0");
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_profiles_server ON profiles(server_id)");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 7) {
            // These single-key tables are dropped and recreated with a profile key by the version
            // 8 block just below, so any database older than 7 ends with the version 8 shape.
            db.execSQL("CREATE TABLE IF NOT EXISTS live_categories (id TEXT PRIMARY KEY, name TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS vod_series_categories (id TEXT PRIMARY KEY, name TEXT)");
        }
        if (oldVersion < 8) {
            // Dropping discards every cached category and its hidden flag; rows return only when
            // the upsert methods run again.
            db.execSQL("DROP TABLE IF EXISTS live_categories");
            db.execSQL("DROP TABLE IF EXISTS vod_categories");
            db.execSQL("DROP TABLE IF EXISTS vod_series_categories");
            db.execSQL("CREATE TABLE live_categories (id TEXT, profile_id INTEGER, name TEXT, PRIMARY KEY(id, profile_id))");
            db.execSQL("CREATE TABLE vod_categories (id TEXT, profile_id INTEGER, name TEXT, PRIMARY KEY(id, profile_id))");
            db.execSQL("CREATE TABLE vod_series_categories (id TEXT, profile_id INTEGER, name TEXT, PRIMARY KEY(id, profile_id))");
        }
        if (oldVersion < 10) {
            try {
                // last_seen is rebuilt, discarding existing history, with the type and stream_id
                // columns that addWatchHistory and getLastSeen rely on.
                db.execSQL("DROP TABLE IF EXISTS last_seen");
                db.execSQL("CREATE TABLE last_seen (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, type TEXT, stream_id TEXT, name TEXT, logo TEXT, url TEXT, ts INTEGER DEFAULT (strftime('%s','now')))");
                db.execSQL("CREATE INDEX idx_last_seen_ts ON last_seen(ts)");
                db.execSQL("CREATE INDEX idx_last_seen_profile ON last_seen(profile_id)");
                db.execSQL("CREATE INDEX idx_last_seen_type ON last_seen(type)");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 11) {
            try {
                // Each ALTER has its own try, so a column already present on one table does not
                // stop the other two.
                db.execSQL("ALTER TABLE live_categories ADD COLUMN is_hidden INTEGER DEFAULT 0");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE vod_categories ADD COLUMN is_hidden INTEGER DEFAULT 0");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE vod_series_categories ADD COLUMN is_hidden INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 12) {
            try {
                // The ALTER fails when the column already exists or the table is absent; either
                // error is dropped and the upgrade continues.
                db.execSQL("ALTER TABLE watch_progress ADD COLUMN duration_ms INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 13) {
            db.execSQL("CREATE TABLE IF NOT EXISTS series_tracking (profile_id INTEGER, series_id TEXT, last_episode_id TEXT, PRIMARY KEY (profile_id, series_id))");
        }
        if (oldVersion < 15) {
            db.execSQL("CREATE TABLE IF NOT EXISTS hidden_channels (profile_id INTEGER, stream_id TEXT, PRIMARY KEY (profile_id, stream_id))");
        }
        if (oldVersion < 16) {
            // custom_groups starts here without type; version 18 adds it with default 'live', the
            // same value getCustomGroups assumes for NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS custom_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, profile_id INTEGER, name TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS custom_group_channels (group_id INTEGER, profile_id INTEGER, stream_id TEXT, PRIMARY KEY (profile_id, group_id, stream_id))");
        }
        if (oldVersion < 17) {
            try {
                db.execSQL("ALTER TABLE vod_series ADD COLUMN rating TEXT");
                db.execSQL("ALTER TABLE vod_series ADD COLUMN plot TEXT");
            } catch (Exception e) {
            }
        }
        if (oldVersion < 18) {
            try {
                db.execSQL("ALTER TABLE custom_groups ADD COLUMN type TEXT DEFAULT 'live'");
            } catch (Exception ignored) {
            }
        }
        if (oldVersion < 19) {
            try {
                // The three ALTERs share one try, so if tv_archive already exists the other two
                // statements are skipped as well.
                db.execSQL("ALTER TABLE live_channels ADD COLUMN tv_archive INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE live_channels ADD COLUMN epg_channel_id TEXT");
                db.execSQL("ALTER TABLE live_channels ADD COLUMN num INTEGER DEFAULT 0");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Inserts or renames a live category for the active profile while keeping its is_hidden flag.
     */
    public void upsertLiveCategory(String id, String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        int hidden = 0;
        // CONFLICT_REPLACE deletes the old row before inserting, so the current flag is read first
        // and written back; without this step every refresh would unhide the category. The
        // reinserted row gets a new rowid, which moves it to the end of the rowid ordering used by
        // getLiveCategories.
        try (Cursor c = db.rawQuery("SELECT is_hidden FROM live_categories WHERE id=? AND profile_id=?", new String[]{id, String.valueOf(pid)})) {
            if (c.moveToFirst()) hidden = c.getInt(0);
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("profile_id", pid);
        values.put("name", name);
        values.put("is_hidden", hidden);
        db.insertWithOnConflict("live_categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * With showAll false, rows with is_hidden=1 are dropped. Each row becomes a map holding id,
     * name and is_hidden as the string "0" or "1", ordered by rowid, which follows upsert order.
     */
    public ArrayList getLiveCategories(boolean showAll) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        String where = "WHERE profile_id=?";
        if (!showAll) where += " AND is_hidden = 0";
        try (Cursor c = db.rawQuery("SELECT id, name, is_hidden FROM live_categories " + where + " ORDER BY rowid ASC", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    HashMap m = new HashMap();
                    m.put("id", c.getString(0));
                    m.put("name", c.getString(1));
                    m.put("is_hidden", String.valueOf(c.getInt(2)));
                    list.add(m);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Same flag-preserving upsert as upsertLiveCategory, against vod_categories.
     */
    public void upsertVodCategory(String id, String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        int hidden = 0;
        try (Cursor c = db.rawQuery("SELECT is_hidden FROM vod_categories WHERE id=? AND profile_id=?", new String[]{id, String.valueOf(pid)})) {
            if (c.moveToFirst()) hidden = c.getInt(0);
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("profile_id", pid);
        values.put("name", name);
        values.put("is_hidden", hidden);
        db.insertWithOnConflict("vod_categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same flag-preserving upsert as upsertLiveCategory, against vod_series_categories.
     */
    public void upsertVodSeriesCategory(String id, String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        int hidden = 0;
        try (Cursor c = db.rawQuery("SELECT is_hidden FROM vod_series_categories WHERE id=? AND profile_id=?", new String[]{id, String.valueOf(pid)})) {
            if (c.moveToFirst()) hidden = c.getInt(0);
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("profile_id", pid);
        values.put("name", name);
        values.put("is_hidden", hidden);
        db.insertWithOnConflict("vod_series_categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same filter and rowid ordering as getLiveCategories, but each row becomes a
     * CategorySectionMovies with an empty item list and isHidden true only when the stored flag is
     * exactly 1.
     */
    public ArrayList getVodCategories(boolean showAll) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        String where = "WHERE profile_id=?";
        if (!showAll) where += " AND is_hidden = 0";
        try (Cursor c = db.rawQuery("SELECT id, name, is_hidden FROM vod_categories " + where + " ORDER BY rowid ASC", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    CategorySectionMovies m = new CategorySectionMovies(c.getString(0), c.getString(1), new ArrayList());
                    m.isHidden = (c.getInt(2) == 1);
                    list.add(m);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Series counterpart of getVodCategories, building CategorySectionSeries objects from
     * vod_series_categories.
     */
    public ArrayList getVodSeriesCategories(boolean showAll) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        String where = "WHERE profile_id=?";
        if (!showAll) where += " AND is_hidden = 0";
        try (Cursor c = db.rawQuery("SELECT id, name, is_hidden FROM vod_series_categories " + where + " ORDER BY rowid ASC", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    CategorySectionSeries m = new CategorySectionSeries(c.getString(0), c.getString(1), new ArrayList());
                    m.isHidden = (c.getInt(2) == 1);
                    list.add(m);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Bulk insert for the active profile inside one transaction; nothing is written when the list
     * is empty. Every element must be a Channel, otherwise the cast throws ClassCastException and
     * the whole batch rolls back.
     */
    public void saveLiveChannels(ArrayList channels) {
        if (channels.isEmpty()) return;
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Channel ch : (ArrayList<Channel>) channels) {
                ContentValues values = new ContentValues();
                values.put("profile_id", pid);
                values.put("stream_id", ch.streamId);
                values.put("name", ch.name);
                values.put("logo", ch.logo);
                values.put("stream_url", ch.streamUrl);
                values.put("category_id", ch.categoryId);
                values.put("tv_archive", ch.tvArchive);
                values.put("epg_channel_id", ch.epgChannelId);
                values.put("num", ch.num);
                // Conflict code 4 is SQLiteDatabase.CONFLICT_IGNORE; since the table's only unique
                // key is the generated id, rows are always appended, so saving the same list twice
                // stores every channel twice. deleteProfileContent clears a profile's rows.
                db.insertWithOnConflict("live_channels", null, values, 4);
            }
            // Without this mark endTransaction rolls back, so an exception before it discards
            // every insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One page of a category's channels in insertion order; for example limit 50 and offset 100
     * return the 101st to 150th matching rows.
     */
    public ArrayList getLiveChannelsPage(int limit, int offset, String categoryId) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        String ph = buildHiddenCategoryFilter("live_categories");
        // Decrypted profile credentials are copied into every Channel; containsKey guards the case
        // where getProfileMap returns an empty map, leaving empty strings.
        HashMap p = getProfileMap(pid);
        String pu = p.containsKey("url") ? (String) p.get("url") : "";
        String pun = p.containsKey("username") ? (String) p.get("username") : "";
        String pp = p.containsKey("password") ? (String) p.get("password") : "";

        // Exclude hidden categories and hidden channels
        String sSql = "SELECT stream_id, name, logo, stream_url, tv_archive, epg_channel_id, num FROM live_channels WHERE category_id=? AND profile_id=?  AND category_id NOT IN (" + ph + ")  AND stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id=?)  ORDER BY id ASC LIMIT ? OFFSET ?";
        // Arguments follow the placeholders: category, profile for the main filter, profile for
        // the hidden_channels subquery, then limit and offset. The hidden-category subquery takes
        // no argument because its profile id is inlined.
        String[] args = new String[]{categoryId, String.valueOf(pid), String.valueOf(pid), String.valueOf(limit), String.valueOf(offset)};

        try (Cursor c = db.rawQuery(sSql, args)) {
            if (c.moveToFirst()) {
                do {
                    int arc = c.getColumnCount() > 4 ? c.getInt(4) : 0;
                    String epg = c.getColumnCount() > 5 ? c.getString(5) : null;
                    int num = c.getColumnCount() > 6 ? c.getInt(6) : 0;
                    list.add(new Channel(c.getString(1), c.getString(2), c.getString(3), c.getString(0), pu, pun, pp, categoryId, arc, epg, num));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Word search over channel names across all categories of the active profile, paged like
     * getLiveChannelsPage; a null or blank query returns an empty list.
     */
    public ArrayList searchLiveChannels(int limit, int offset, String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        String ph = buildHiddenCategoryFilter("live_categories");
        HashMap p = getProfileMap(pid);
        String pu = p.containsKey("url") ? (String) p.get("url") : "";
        String pun = p.containsKey("username") ? (String) p.get("username") : "";
        String pp = p.containsKey("password") ? (String) p.get("password") : "";
        String q = query != null ? query.trim() : "";
        if (q.isEmpty()) return list;

        // Every word must match; names containing the whole phrase sort first
        String[] words = q.split("\\s+");
        // For "bbc news" the clause becomes (name LIKE ? AND name LIKE ?) bound to %bbc% and
        // %news%, so "BBC World News" matches. LIKE ignores ASCII case, and any % or _ in the
        // query act as wildcards.
        StringBuilder where = new StringBuilder(" (");
        ArrayList<String> args = new ArrayList<>();
        for (int w = 0; w < words.length; w++) {
            if (w > 0) where.append(" AND ");
            where.append("name LIKE ?");
            args.add("%" + words[w] + "%");
        }
        where.append(") AND profile_id=? AND category_id NOT IN (" + ph + ") ")
                .append(" AND stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id=?)  ORDER BY CASE WHEN name LIKE ? THEN 0 ELSE 1 END, name ASC LIMIT ? OFFSET ?");
        // After the word patterns the arguments are: profile, profile for the hidden_channels
        // subquery, the whole-phrase pattern used by the sort, limit, offset.
        args.add(String.valueOf(pid));
        args.add(String.valueOf(pid));
        args.add("%" + q + "%");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));

        try (Cursor c = db.rawQuery("SELECT stream_id, name, logo, stream_url, category_id, tv_archive, epg_channel_id, num FROM live_channels WHERE " + where.toString(), args.toArray(new String[0]))) {
            if (c.moveToFirst()) {
                do {
                    int arc = c.getColumnCount() > 5 ? c.getInt(5) : 0;
                    String epg = c.getColumnCount() > 6 ? c.getString(6) : null;
                    int num = c.getColumnCount() > 7 ? c.getInt(7) : 0;
                    // Unlike the page query, each Channel takes its own category_id from the row,
                    // since results span categories.
                    list.add(new Channel(c.getString(1), c.getString(2), c.getString(3), c.getString(0), pu, pun, pp, c.getString(4), arc, epg, num));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Counts every cached channel of the given profile, including hidden ones and those in hidden
     * categories.
     */
    public int countLiveChannels(int pid) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM live_channels WHERE profile_id=?", new String[]{String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Channels that look replayable: the archive flag set, catchup in the URL, or replay or
     * catchup in the name. Results are capped at 500 from the first row, and any error returns
     * whatever was collected before it.
     */
    public ArrayList getCatchupChannels(String categoryId) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        HashMap p = getProfileMap(pid);
        String pu = (String) p.getOrDefault("url", "");
        String pun = (String) p.getOrDefault("username", "");
        String pp = (String) p.getOrDefault("password", "");

        String catchupWhere = " (tv_archive=1 OR stream_url LIKE '%catchup%' OR name LIKE '%replay%' OR name LIKE '%catchup%') ";
        String sSql;
        String[] args;

        // null, empty, "all" in any case and "0" all mean every category; any other value
        // restricts to that category.
        if (categoryId != null && !categoryId.isEmpty() && !"all".equalsIgnoreCase(categoryId) && !"0".equals(categoryId)) {
             sSql = "SELECT stream_id, name, logo, stream_url, tv_archive, epg_channel_id, num, category_id FROM live_channels WHERE category_id=? AND profile_id=? AND " + catchupWhere + " ORDER BY id ASC LIMIT ? OFFSET ?";
             args = new String[]{categoryId, String.valueOf(pid), String.valueOf(500), String.valueOf(0)};
        } else {
             sSql = "SELECT stream_id, name, logo, stream_url, tv_archive, epg_channel_id, num, category_id FROM live_channels WHERE profile_id=? AND " + catchupWhere + " ORDER BY id ASC LIMIT ? OFFSET ?";
             args = new String[]{String.valueOf(pid), String.valueOf(500), String.valueOf(0)};
        }

        try (Cursor c = db.rawQuery(sSql, args)) {
            if (c.moveToFirst()) {
                do {
                    int arc = c.getColumnCount() > 4 ? c.getInt(4) : 0;
                    String epg = c.getColumnCount() > 5 ? c.getString(5) : null;
                    int num = c.getColumnCount() > 6 ? c.getInt(6) : 0;
                    String cat = c.getColumnCount() > 7 ? c.getString(7) : categoryId;
                    list.add(new Channel(c.getString(1), c.getString(2), c.getString(3), c.getString(0), pu, pun, pp, cat, arc, epg, num));
                } while (c.moveToNext());
            }
        } catch (Throwable ignored) {}
        return list;
    }

    /**
     * Counts with the same catchup test over all categories of the given profile, ignoring hidden
     * items; any error gives 0.
     */
    public int countCatchupChannels(int pid) {
        SQLiteDatabase db = getReadableDatabase();
        String catchupWhere = " (tv_archive=1 OR stream_url LIKE '%catchup%' OR name LIKE '%replay%' OR name LIKE '%catchup%')";
        String sSql = "SELECT COUNT(*) FROM live_channels WHERE profile_id=? AND" + catchupWhere;
        try (Cursor c = db.rawQuery(sSql, new String[]{String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Transactional bulk save like saveLiveChannels; every element must be a Movie.
     */
    public void saveMovies(ArrayList movies) {
        if (movies.isEmpty()) return;
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Movie m : (ArrayList<Movie>) movies) {
                ContentValues values = new ContentValues();
                values.put("id", m.id);
                values.put("profile_id", pid);
                values.put("title", m.title);
                values.put("poster", m.poster);
                values.put("rating", m.rating);
                values.put("plot", m.plot);
                values.put("category_id", m.category_id);
                // Code 5 is CONFLICT_REPLACE; rows key on (id, profile_id), so saving a movie
                // again overwrites its title, poster, rating, plot and category.
                db.insertWithOnConflict("vod_movies", null, values, 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * All movies of the active profile sorted by title, without any hidden filtering.
     */
    public ArrayList getAllMovies() {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT id, title, poster, rating, plot FROM vod_movies WHERE profile_id=? ORDER BY title ASC", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    list.add(new Movie(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Maps each category_id to its movie count for the active profile; a category with no movies
     * has no entry, and rows with a NULL category_id are counted under a null key.
     */
    public HashMap countMoviesByCategory() {
        HashMap map = new HashMap();
        int pid = getActiveProfileId();
        if (pid <= 0) return map;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT category_id, COUNT(*) FROM vod_movies WHERE profile_id=? GROUP BY category_id ORDER BY rowid ASC", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    map.put(c.getString(0), c.getInt(1));
                } while (c.moveToNext());
            }
        }
        return map;
    }

    /**
     * Paged word search over movie titles that skips hidden categories; a null or blank query
     * returns an empty list.
     */
    public ArrayList getMoviesByCategoryPage(int limit, int offset, String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        String ph = buildHiddenCategoryFilter("vod_categories");
        String q = query != null ? query.trim() : "";
        if (q.isEmpty()) return list;

        // Every word must match; titles containing the whole phrase sort first
        String[] words = q.split("\\s+");
        // For "star war" the patterns are %star% and %war%; "Star Wars" then sorts before "War of
        // the Stars", which holds both words but not the whole phrase.
        StringBuilder where = new StringBuilder(" (");
        ArrayList<String> args = new ArrayList<>();
        for (int w = 0; w < words.length; w++) {
            if (w > 0) where.append(" AND ");
            where.append("title LIKE ?");
            args.add("%" + words[w] + "%");
        }
        where.append(") AND profile_id=? AND category_id NOT IN (" + ph + ") ");
        args.add(String.valueOf(pid));
        where.append(" ORDER BY CASE WHEN title LIKE ? THEN 0 ELSE 1 END, title ASC LIMIT ? OFFSET ?");
        args.add("%" + q + "%");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));

        // Only hidden categories are excluded here; hidden_channels plays no part in movie
        // results.
        try (Cursor c = db.rawQuery("SELECT id, title, poster, rating, plot FROM vod_movies WHERE " + where.toString(), args.toArray(new String[0]))) {
            if (c.moveToFirst()) {
                do {
                    list.add(new Movie(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Counts every cached movie of the given profile, hidden or not.
     */
    public int countMovies(int pid) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM vod_movies WHERE profile_id=?", new String[]{String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Same transactional save as saveMovies, for vod_series; every element must be a SeriesItem.
     */
    public void saveSeriesItems(ArrayList items) {
        if (items.isEmpty()) return;
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SeriesItem s : (ArrayList<SeriesItem>) items) {
                ContentValues values = new ContentValues();
                values.put("id", s.id);
                values.put("profile_id", pid);
                values.put("title", s.title);
                values.put("poster", s.poster);
                values.put("rating", s.rating);
                values.put("plot", s.plot);
                values.put("category_id", s.category_id);
                // Code 5, CONFLICT_REPLACE, keyed on (id, profile_id), so a repeated series
                // updates its row.
                db.insertWithOnConflict("vod_series", null, values, 5);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList getAllSeries() {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT id, title, poster, rating, plot FROM vod_series WHERE profile_id=? ORDER BY title ASC", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    // Columns 4 then 3 are passed so the constructor gets plot before rating, the
                    // same order getSeriesByCategoryPage produces by selecting plot first; the
                    // last argument is empty.
                    list.add(new SeriesItem(c.getString(0), c.getString(1), c.getString(2), c.getString(4), c.getString(3), ""));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    public int countSeries(int pid) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM vod_series WHERE profile_id=?", new String[]{String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Counts a category's series for the active profile without looking at hidden state.
     */
    public int countSeriesInCategory(String categoryId) {
        int pid = getActiveProfileId();
        if (pid <= 0) return 0;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM vod_series WHERE category_id=? AND profile_id=?", new String[]{categoryId, String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Title search over series with the same word and ranking rules as getMoviesByCategoryPage,
     * filtered by hidden series categories.
     */
    public ArrayList getSeriesByCategoryPage(int limit, int offset, String query) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        String ph = buildHiddenCategoryFilter("vod_series_categories");
        String q = query != null ? query.trim() : "";
        if (q.isEmpty()) return list;

        // Every word must match; titles containing the whole phrase sort first
        String[] words = q.split("\\s+");
        StringBuilder where = new StringBuilder(" (");
        ArrayList<String> args = new ArrayList<>();
        for (int w = 0; w < words.length; w++) {
            if (w > 0) where.append(" AND ");
            where.append("title LIKE ?");
            args.add("%" + words[w] + "%");
        }
        where.append(") AND profile_id=? AND category_id NOT IN (" + ph + ") ");
        args.add(String.valueOf(pid));
        where.append(" ORDER BY CASE WHEN title LIKE ? THEN 0 ELSE 1 END, title ASC LIMIT ? OFFSET ?");
        args.add("%" + q + "%");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));

        try (Cursor c = db.rawQuery("SELECT id, title, poster, plot, rating FROM vod_series WHERE " + where.toString(), args.toArray(new String[0]))) {
            if (c.moveToFirst()) {
                do {
                    list.add(new SeriesItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), ""));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * True when the active profile has at least one history row of this type.
     */
    public boolean hasLastSeenType(String type) {
        int pid = getActiveProfileId();
        if (pid <= 0) return false;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM last_seen WHERE profile_id=? AND type=? LIMIT 1", new String[]{String.valueOf(pid), type})) {
            return c.moveToFirst();
        }
    }

    /**
     * Stores the playback position of one stream. Nothing is saved when pref_enable_watch_history
     * is off, the stream id is null or empty, or the position is zero or less, so stopping at the
     * very start never overwrites earlier progress.
     */
    public void saveWatchProgress(long positionMs, String streamId, long durationMs) {
        if (context != null && !((SharedPreferences) PreferenceStore.getInstance(context).preferences).getBoolean("pref_enable_watch_history", true)) return;
        if (streamId == null || streamId.isEmpty() || positionMs <= 0) return;
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("stream_id", streamId);
        v.put("profile_id", pid);
        v.put("position_ms", positionMs);
        v.put("duration_ms", durationMs);
        v.put("last_updated", System.currentTimeMillis() / 1000);
        // Replace on (stream_id, profile_id) keeps one row per stream; dividing milliseconds by
        // 1000 matches the Unix seconds of the column default.
        db.insertWithOnConflict("watch_progress", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored last episode id of a series for the active profile, or null when seriesId
     * is null or no row exists.
     */
    public String getLastEpisodeId(String seriesId) {
        int pid = getActiveProfileId();
        if (seriesId == null || pid <= 0) return null;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT last_episode_id FROM series_tracking WHERE series_id=? AND profile_id=?", new String[]{seriesId, String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Because saveWatchProgress stores only positive positions, a result of 0 means no saved
     * progress for this stream.
     */
    public long getWatchPosition(String streamId) {
        if (streamId == null || streamId.isEmpty()) return 0;
        int pid = getActiveProfileId();
        if (pid <= 0) return 0;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT position_ms FROM watch_progress WHERE stream_id=? AND profile_id=?", new String[]{streamId, String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /**
     * Duration as saved alongside the position; 0 when there is no row or when 0 was saved.
     */
    public long getWatchDuration(String streamId) {
        if (streamId == null || streamId.isEmpty()) return 0;
        int pid = getActiveProfileId();
        if (pid <= 0) return 0;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT duration_ms FROM watch_progress WHERE stream_id=? AND profile_id=?", new String[]{streamId, String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /**
     * Favorites as maps with name, logo and url. The LEFT JOIN matches each favorite to cached
     * channels by stream URL; unmatched favorites are kept, while matched ones drop out if the
     * channel or its category is hidden. GROUP BY streamUrl gives one entry per URL even when
     * several names or channel rows share it.
     */
    public ArrayList getFavoriteChannelMaps() {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        String hiddenFilter = buildHiddenCategoryFilter("live_categories");
        String sql = "SELECT f.channelName, f.logoUrl, f.streamUrl FROM favorites_channels f " +
                     "LEFT JOIN live_channels c ON f.streamUrl = c.stream_url AND f.profile_id = c.profile_id " +
                     "WHERE f.profile_id = ? AND (c.stream_id IS NULL OR c.stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id = ?)) " +
                     "AND (c.category_id IS NULL OR c.category_id NOT IN (" + hiddenFilter + ")) " +
                     "GROUP BY f.streamUrl";
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(pid), String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    HashMap map = new HashMap();
                    // getColumnIndex returns -1 for an absent column; the fallback then reads
                    // column 0 instead.
                    map.put("name", c.getString(c.getColumnIndex("channelName") >= 0 ? c.getColumnIndex("channelName") : 0));
                    map.put("logo", c.getString(c.getColumnIndex("logoUrl") >= 0 ? c.getColumnIndex("logoUrl") : 0));
                    map.put("url", c.getString(c.getColumnIndex("streamUrl") >= 0 ? c.getColumnIndex("streamUrl") : 0));
                    list.add(map);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Favorites key on name per profile: the delete before the insert makes a second add with the
     * same name replace the first, for example updating its URL.
     */
    public void addFavoriteChannel(String name, String logo, String url) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("favorites_channels", "channelName=? AND profile_id=?", new String[]{name, String.valueOf(pid)});
        ContentValues values = new ContentValues();
        values.put("profile_id", pid);
        values.put("channelName", name);
        values.put("logoUrl", logo);
        values.put("streamUrl", url);
        db.insert("favorites_channels", null, values);
    }

    /**
     * True when a favorite with exactly this name exists for the active profile.
     */
    public boolean isFavoriteChannel(String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return false;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM favorites_channels WHERE channelName=? AND profile_id=? LIMIT 1", new String[]{name, String.valueOf(pid)})) {
            return c.moveToFirst();
        }
    }

    /**
     * Deletes by name only, so every favorite row of the profile with that name goes.
     */
    public void removeFavoriteChannel(String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        getWritableDatabase().delete("favorites_channels", "channelName=? AND profile_id=?", new String[]{name, String.valueOf(pid)});
    }

    /**
     * Same pattern as getFavoriteChannelMaps, but the stored streamUrl is joined to vod_movies.id,
     * so category filtering applies only when that field holds the movie id; hidden channels play
     * no part.
     */
    public ArrayList getFavoriteMovieMaps() {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        String hiddenFilter = buildHiddenCategoryFilter("vod_categories");
        String sql = "SELECT f.movieName, f.posterUrl, f.streamUrl FROM favorites_movies f " +
                     "LEFT JOIN vod_movies m ON f.streamUrl = m.id AND f.profile_id = m.profile_id " +
                     "WHERE f.profile_id = ? AND (m.category_id IS NULL OR m.category_id NOT IN (" + hiddenFilter + ")) " +
                     "GROUP BY f.streamUrl";
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    HashMap map = new HashMap();
                    map.put("name", c.getString(c.getColumnIndex("movieName") >= 0 ? c.getColumnIndex("movieName") : 0));
                    map.put("logo", c.getString(c.getColumnIndex("posterUrl") >= 0 ? c.getColumnIndex("posterUrl") : 0));
                    map.put("url", c.getString(c.getColumnIndex("streamUrl") >= 0 ? c.getColumnIndex("streamUrl") : 0));
                    list.add(map);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Same name-keyed replace as addFavoriteChannel, on favorites_movies.
     */
    public void addFavoriteMovie(String name, String poster, String url) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("favorites_movies", "movieName=? AND profile_id=?", new String[]{name, String.valueOf(pid)});
        ContentValues values = new ContentValues();
        values.put("profile_id", pid);
        values.put("movieName", name);
        values.put("posterUrl", poster);
        values.put("streamUrl", url);
        db.insert("favorites_movies", null, values);
    }

    public boolean isFavoriteMovie(String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return false;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM favorites_movies WHERE movieName=? AND profile_id=? LIMIT 1", new String[]{name, String.valueOf(pid)})) {
            return c.moveToFirst();
        }
    }

    public void removeFavoriteMovie(String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        getWritableDatabase().delete("favorites_movies", "movieName=? AND profile_id=?", new String[]{name, String.valueOf(pid)});
    }

    /**
     * The table's only unique key is the generated id, so the replace policy has nothing to
     * collide with; the preceding delete is what keeps names unique per profile.
     */
    public void addFavoriteSeries(String name, String logo, String url) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("favorites_series", "name=? AND profile_id=?", new String[]{name, String.valueOf(pid)});
        ContentValues values = new ContentValues();
        values.put("profile_id", pid);
        values.put("name", name);
        values.put("logo", logo);
        values.put("url", url);
        db.insertWithOnConflict("favorites_series", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when a series favorite with exactly this name exists for the active profile.
     */
    public boolean isFavoriteSeries(String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return false;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM favorites_series WHERE name=? AND profile_id=? LIMIT 1", new String[]{name, String.valueOf(pid)})) {
            return c.moveToFirst();
        }
    }

    /**
     * Deletes every series favorite of the profile with this name.
     */
    public void removeFavoriteSeries(String name) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        getWritableDatabase().delete("favorites_series", "name=? AND profile_id=?", new String[]{name, String.valueOf(pid)});
    }

    /**
     * Records that an item was opened, moving it to the top of that type's history for the active
     * profile.
     */
    public void addWatchHistory(String type, String streamId, String name, String logo, String url) {
        if (context != null && !((SharedPreferences) PreferenceStore.getInstance(context).preferences).getBoolean("pref_enable_watch_history", true)) return;
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();

        // 1. Remove existing record for this specific item to avoid duplicates
        db.delete("last_seen", "profile_id=? AND type=? AND stream_id=?", new String[]{String.valueOf(pid), type, streamId});

        // 2. Insert new record with current timestamp
        ContentValues v = new ContentValues();
        v.put("profile_id", pid);
        v.put("type", type);
        v.put("stream_id", streamId);
        v.put("name", name);
        v.put("logo", logo);
        v.put("url", url);
        // ts is written in Unix seconds to match the column default; the newest entry carries the
        // largest value.
        v.put("ts", System.currentTimeMillis() / 1000);
        db.insert("last_seen", null, v);

        // 3. Clean: Keep only the latest 50 items for this profile and type
        String cleanupSql = "DELETE FROM last_seen WHERE profile_id=? AND type=? AND id NOT IN (" +
                "SELECT id FROM (" +
                "SELECT id FROM last_seen WHERE profile_id=? AND type=? ORDER BY ts DESC LIMIT 50" +
                ") as _hist_sub" +
                ")";
        // The inner SELECT is wrapped in a derived table. With 51 rows of this type, the oldest
        // falls outside the newest-50 list and is deleted; entries within the same second have no
        // fixed order, so which of them survives a trim is not fixed.
        db.execSQL(cleanupSql, new Object[]{pid, type, pid, type});
    }

    /**
     * Newest first, at most limit rows of one type, each as a map with stream_id, name, logo and
     * url.
     */
    public ArrayList getLastSeen(int limit, String type) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT stream_id, name, logo, url FROM last_seen WHERE profile_id=? AND type=? ORDER BY ts DESC LIMIT ?", new String[]{String.valueOf(pid), type, String.valueOf(limit)})) {
            if (c.moveToFirst()) {
                do {
                    HashMap m = new HashMap();
                    m.put("stream_id", c.getString(0));
                    m.put("name", c.getString(1));
                    m.put("logo", c.getString(2));
                    m.put("url", c.getString(3));
                    list.add(m);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Mirrors a server list of profile maps with string values. First every local profile with a
     * positive server_id missing from the list is deleted together with its channels, movies,
     * series and favorites; then each entry updates the row with its server_id or is inserted
     * inactive. An empty list therefore deletes every server-linked profile.
     */
    public void syncServerProfiles(ArrayList profiles) {
        SQLiteDatabase db = getWritableDatabase();

        HashSet serverIds = new HashSet();
        for (Object obj : profiles) {
            HashMap p = (HashMap) obj;
            try {
                // Entries whose id is missing or does not parse add nothing to the set.
                serverIds.add(Long.parseLong((String) p.get("id")));
            } catch (Exception ignore) {
            }
        }

        // server_id 0, the column default, marks profiles made through insertProfile, so this pass
        // never removes them.
        try (Cursor c = db.rawQuery("SELECT id, server_id FROM profiles WHERE server_id > 0", null)) {
            while (c.moveToNext()) {
                int localId = c.getInt(0);
                long serverId = c.getLong(1);
                if (!serverIds.contains(serverId)) {
                    db.delete("live_channels", "profile_id=?", new String[]{String.valueOf(localId)});
                    db.delete("vod_movies", "profile_id=?", new String[]{String.valueOf(localId)});
                    db.delete("vod_series", "profile_id=?", new String[]{String.valueOf(localId)});
                    db.delete("favorites_channels", "profile_id=?", new String[]{String.valueOf(localId)});
                    db.delete("favorites_movies", "profile_id=?", new String[]{String.valueOf(localId)});
                    db.delete("favorites_series", "profile_id=?", new String[]{String.valueOf(localId)});
                    db.delete("profiles", "id=?", new String[]{String.valueOf(localId)});
                }
            }
        }

        for (Object obj : profiles) {
            HashMap p = (HashMap) obj;
            try {
                long serverId = Long.parseLong((String) p.getOrDefault("id", "0"));
                String pName = (String) p.getOrDefault("name", "Profil");
                String pType = (String) p.getOrDefault("type", "xtream");
                String pUrl = (String) p.getOrDefault("url", "");
                String pUser = (String) p.getOrDefault("username", "");
                String pPass = (String) p.getOrDefault("password", "");

                if ("xtream".equals(pType) && !pUrl.contains("get.php")) {
                    pUrl = pUrl.replaceAll("/+$", "");
                    if (!pUrl.startsWith("http://") && !pUrl.startsWith("https://")) {
                        pUrl = "http://" + pUrl;
                    }
                    pUrl = pUrl + "/get.php?username=" + pUser + "&password=" + pPass + "&type=m3u_plus";
                }

                int existingId = 0;
                // This lookup decides between update and insert; when several rows share a
                // server_id only the first one found is updated.
                try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM profiles WHERE server_id=? LIMIT 1", new String[]{String.valueOf(serverId)})) {
                    if (c.moveToFirst()) existingId = c.getInt(0);
                }

                if (existingId > 0) {
                    // The update leaves is_active untouched, so a synced profile that is currently
                    // active stays active.
                    ContentValues v = new ContentValues();
                    v.put("name", pName);
                    v.put("type", pType);
                    v.put("username", DeviceHelper.encrypt(pUser));
                    v.put("password", DeviceHelper.encrypt(pPass));
                    v.put("url", DeviceHelper.encrypt(pUrl));
                    v.put("server_id", serverId);
                    db.update("profiles", v, "id=?", new String[]{String.valueOf(existingId)});
                } else {
                    ContentValues v = new ContentValues();
                    v.put("name", pName);
                    v.put("type", pType);
                    v.put("username", DeviceHelper.encrypt(pUser));
                    v.put("password", DeviceHelper.encrypt(pPass));
                    v.put("url", DeviceHelper.encrypt(pUrl));
                    v.put("is_active", 0); // JAMAIS actif d'office lors d'une synchronisation
                    v.put("server_id", serverId);
                    db.insert("profiles", null, v);
                }
            } catch (Exception e) {
                // A failure on one entry is logged and the loop moves on; earlier writes stay,
                // since no transaction wraps the method.
                Log.e("DataHelper", "syncServerProfiles error: " + e.getMessage());
            }
        }
    }

    /**
     * Hiding twice keeps one row thanks to the (profile_id, stream_id) key with replace; a null
     * stream id is ignored.
     */
    public void hideChannel(String streamId) {
        int pid = getActiveProfileId();
        if (streamId == null || pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("profile_id", pid);
        v.put("stream_id", streamId);
        db.insertWithOnConflict("hidden_channels", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Hidden channels joined to the cache, so a hidden id with no cached channel is not returned;
     * GROUP BY stream_id gives one Channel per id even when the cache holds duplicates. Channels
     * use the eight-argument constructor, without archive flag, EPG id or number.
     */
    public ArrayList getHiddenChannels() {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        if (pid <= 0) return list;
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT c.stream_id, c.name, c.logo, c.stream_url, c.category_id " +
                "FROM hidden_channels h " +
                "INNER JOIN live_channels c ON h.stream_id = c.stream_id AND h.profile_id = c.profile_id " +
                "WHERE h.profile_id = ? " +
                "GROUP BY c.stream_id";

        HashMap p = getProfileMap(pid);
        String pu = (String) p.getOrDefault("url", "");
        String pun = (String) p.getOrDefault("username", "");
        String pp = (String) p.getOrDefault("password", "");

        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    Channel ch = new Channel(c.getString(1), c.getString(2), c.getString(3), c.getString(0), pu, pun, pp, c.getString(4));
                    list.add(ch);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Returns the new row id, or -1 for a blank name or a failed insert; a null name throws
     * NullPointerException. The name is stored trimmed, and the type as given, so a null type
     * later counts as live.
     */
    public long createCustomGroup(String name, String type) {
        if (name.trim().isEmpty()) return -1;
        int pid = getActiveProfileId();
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("profile_id", pid);
        v.put("name", name.trim());
        v.put("type", type);
        return db.insert("custom_groups", null, v);
    }

    /**
     * An empty type lists every group; any other value selects that type. A null type throws
     * NullPointerException at isEmpty.
     */
    public ArrayList getCustomGroups(String type) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        SQLiteDatabase db = getReadableDatabase();

        String sql;
        String[] args;
        if (type.isEmpty()) {
            sql = "SELECT id, name, type FROM custom_groups WHERE profile_id=? ORDER BY name ASC";
            args = new String[]{String.valueOf(pid)};
        } else {
            // Groups without a type count as 'live'
            sql = "SELECT id, name, type FROM custom_groups WHERE profile_id=? AND (type=? OR (type IS NULL AND ?='live')) ORDER BY name ASC";
            // type is bound twice: for "live" the clause becomes type='live' OR (type IS NULL AND
            // 'live'='live'), so untyped groups appear; for "movies" the second test is false and
            // only typed rows match.
            args = new String[]{String.valueOf(pid), type, type};
        }

        try (Cursor c = db.rawQuery(sql, args)) {
            if (c.moveToFirst()) {
                do {
                    HashMap m = new HashMap();
                    m.put("id", String.valueOf(c.getInt(0)));
                    m.put("name", c.getString(1));
                    m.put("type", c.getString(2));
                    list.add(m);
                } while (c.moveToNext());
            }
            return list;
        } catch (Exception e) {
            // On error, fall back to a query without the type column
        }

        // Reached only when the typed query throws; the maps then carry id and name only, and
        // groups of every type are listed.
        ArrayList fallback = new ArrayList();
        int fallbackPid = getActiveProfileId();
        SQLiteDatabase fallbackDb = getReadableDatabase();
        try (Cursor c = fallbackDb.rawQuery("SELECT id, name FROM custom_groups WHERE profile_id=? ORDER BY name ASC", new String[]{String.valueOf(fallbackPid)})) {
            if (c.moveToFirst()) {
                do {
                    HashMap m = new HashMap();
                    m.put("id", String.valueOf(c.getInt(0)));
                    m.put("name", c.getString(1));
                    fallback.add(m);
                } while (c.moveToNext());
            }
        }
        return fallback;
    }

    /**
     * Stores the given string in the stream_id column; getGroupChannels returns it only when it
     * equals a live_channels.stream_id, and the movie and series lookups only when it equals a vod
     * id. The composite key with replace keeps one row per pair.
     */
    public void addChannelToGroup(int groupId, String streamUrl) {
        if (streamUrl == null) return;
        int pid = getActiveProfileId();
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("group_id", groupId);
        v.put("profile_id", pid);
        v.put("stream_id", streamUrl);
        db.insertWithOnConflict("custom_group_channels", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when this group holds the given key for the active profile.
     */
    public boolean isChannelInCustomGroup(int groupId, String streamUrl) {
        if (streamUrl == null) return false;
        int pid = getActiveProfileId();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM custom_group_channels WHERE group_id=? AND stream_id=? AND profile_id=? LIMIT 1", new String[]{String.valueOf(groupId), streamUrl, String.valueOf(pid)})) {
            return c.moveToFirst();
        }
    }

    public void removeChannelFromGroup(int groupId, String streamUrl) {
        if (streamUrl == null) return;
        int pid = getActiveProfileId();
        SQLiteDatabase db = getWritableDatabase();
        db.delete("custom_group_channels", "group_id=? AND stream_id=? AND profile_id=?", new String[]{String.valueOf(groupId), streamUrl, String.valueOf(pid)});
    }

    /**
     * Channels of one group for the active profile, alphabetical, excluding hidden channels and
     * hidden categories; members with no cached channel are dropped by the inner join.
     */
    public ArrayList getGroupChannels(int groupId) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        SQLiteDatabase db = getReadableDatabase();
        String ph = buildHiddenCategoryFilter("live_categories");
        String sql = "SELECT c.stream_id, c.name, c.logo, c.stream_url, c.category_id " +
                "FROM custom_group_channels m " +
                "INNER JOIN live_channels c ON m.stream_id = c.stream_id AND m.profile_id = c.profile_id " +
                "WHERE m.group_id = ? AND m.profile_id = ? " +
                "AND c.stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id = ?) " +
                "AND c.category_id NOT IN (" + ph + ") " +
                "GROUP BY c.stream_id " +
                "ORDER BY c.name ASC";

        HashMap p = getProfileMap(pid);
        String pu = (String) p.getOrDefault("url", "");
        String pun = (String) p.getOrDefault("username", "");
        String pp = (String) p.getOrDefault("password", "");

        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(pid), String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    list.add(new Channel(c.getString(1), c.getString(2), c.getString(3), c.getString(0), pu, pun, pp, c.getString(4)));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Uses the same joins and filters as getGroupChannels, so the count matches that list's size;
     * COUNT(DISTINCT) plays the role of its GROUP BY.
     */
    public int countGroupChannels(int groupId) {
        int pid = getActiveProfileId();
        SQLiteDatabase db = getReadableDatabase();
        String ph = buildHiddenCategoryFilter("live_categories");
        String sql = "SELECT COUNT(DISTINCT m.stream_id) FROM custom_group_channels m " +
                "INNER JOIN live_channels c ON m.stream_id = c.stream_id AND m.profile_id = c.profile_id " +
                "WHERE m.group_id = ? AND m.profile_id = ? " +
                "AND c.stream_id NOT IN (SELECT stream_id FROM hidden_channels WHERE profile_id = ?) " +
                "AND c.category_id NOT IN (" + ph + ")";
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(pid), String.valueOf(pid)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Counts group members found in vod_movies, keeping movies with no category or a visible one;
     * any SQL error yields 0.
     */
    public int countGroupMovies(int groupId) {
        int pid = getActiveProfileId();
        if (pid <= 0) return 0;
        SQLiteDatabase db = getReadableDatabase();
        String ph = buildHiddenCategoryFilter("vod_categories");
        String sql = "SELECT COUNT(DISTINCT m.stream_id) FROM custom_group_channels m " +
                "INNER JOIN vod_movies c ON m.stream_id = c.id AND m.profile_id = c.profile_id " +
                "WHERE m.group_id = ? AND m.profile_id = ? " +
                "AND (c.category_id IS NULL OR c.category_id NOT IN (" + ph + "))";
        try {
            try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(pid)})) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Series counterpart of countGroupMovies, joining vod_series and filtering by hidden series
     * categories.
     */
    public int countGroupSeries(int groupId) {
        int pid = getActiveProfileId();
        if (pid <= 0) return 0;
        SQLiteDatabase db = getReadableDatabase();
        String ph = buildHiddenCategoryFilter("vod_series_categories");
        String sql = "SELECT COUNT(DISTINCT m.stream_id) FROM custom_group_channels m " +
                "INNER JOIN vod_series c ON m.stream_id = c.id AND m.profile_id = c.profile_id " +
                "WHERE m.group_id = ? AND m.profile_id = ? " +
                "AND (c.category_id IS NULL OR c.category_id NOT IN (" + ph + "))";
        try {
            try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(pid)})) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Movies of a group, alphabetical and one per id, taken straight from vod_movies without a
     * hidden-category filter.
     */
    public ArrayList getGroupMovies(int groupId) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT c.id, c.title, c.poster, c.rating, c.plot " +
                "FROM custom_group_channels m " +
                "INNER JOIN vod_movies c ON m.stream_id = c.id AND m.profile_id = c.profile_id " +
                "WHERE m.group_id = ? AND m.profile_id = ? " +
                "GROUP BY c.id " +
                "ORDER BY c.title ASC";
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    list.add(new Movie(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Series of a group, passed with empty plot and rating and the row's category_id as the last
     * constructor argument.
     */
    public ArrayList getGroupSeries(int groupId) {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT c.id, c.title, c.poster, c.category_id " +
                "FROM custom_group_channels m " +
                "INNER JOIN vod_series c ON m.stream_id = c.id AND m.profile_id = c.profile_id " +
                "WHERE m.group_id = ? AND m.profile_id = ? " +
                "GROUP BY c.id " +
                "ORDER BY c.title ASC";
        try (Cursor c = db.rawQuery(sql, new String[]{String.valueOf(groupId), String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    list.add(new SeriesItem(c.getString(0), c.getString(1), c.getString(2), "", "", c.getString(3)));
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * currentType is fixed to "live", so only the live branch is taken and the result lists hidden
     * live categories as maps of id and name.
     */
    public ArrayList getHiddenCategories() {
        ArrayList list = new ArrayList();
        int pid = getActiveProfileId();
        String currentType = "live";
        if (pid <= 0) return list;
        String table = "";
        switch (currentType.toLowerCase()) {
            case "live":
                table = "live_categories";
                break;
            case "movies":
                table = "vod_categories";
                break;
            case "series":
                table = "vod_series_categories";
                break;
            default:
                return list;
        }
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT id, name FROM " + table + " WHERE profile_id=? AND is_hidden=1", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                do {
                    HashMap m = new HashMap();
                    m.put("id", c.getString(0));
                    m.put("name", c.getString(1));
                    list.add(m);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * type is matched case-insensitively against live, movies and series; any other value changes
     * nothing, and a null type throws NullPointerException. Only existing rows are updated, and
     * the upsert methods carry the flag across later refreshes.
     */
    public void setCategoryVisible(String type, String id, boolean isVisible) {
        int pid = getActiveProfileId();
        if (pid <= 0) return;
        SQLiteDatabase db = getWritableDatabase();
        String table = "";
        switch (type.toLowerCase()) {
            case "live":
                table = "live_categories";
                break;
            case "movies":
                table = "vod_categories";
                break;
            case "series":
                table = "vod_series_categories";
                break;
            default:
                return;
        }
        ContentValues values = new ContentValues();
        values.put("is_hidden", isVisible ? 0 : 1);
        db.update(table, values, "id=? AND profile_id=?", new String[]{id, String.valueOf(pid)});
    }

    /**
     * Returns SQL text, not rows: for profile 3 and live_categories it yields SELECT id FROM
     * live_categories WHERE profile_id=3 AND is_hidden = 1, which callers splice into NOT IN
     * (...). The id is an int, and every caller passes a fixed table name.
     */
    public String buildHiddenCategoryFilter(String table) {
        return "SELECT id FROM " + table + " WHERE profile_id=" + getActiveProfileId() + " AND is_hidden = 1";
    }

    /**
     * Resolution order: the cached ActiveProfileHolder id, then the row marked is_active, then the
     * first row of profiles, then 1. The result is cached, so later calls skip the database until
     * setActiveProfile overwrites the holder or something resets it.
     */
    public int getActiveProfileId() {
        if (ActiveProfileHolder.profileId > 0) return ActiveProfileHolder.profileId;

        int pid = 0;
        // getActiveProfile may itself rewrite an unmigrated row through migrateProfile before the
        // id is read.
        HashMap p = getActiveProfile();
        if (p.containsKey("id")) {
            try {
                pid = Integer.parseInt((String) p.get("id"));
            } catch (Exception ignore) {
            }
        }

        if (pid <= 0) {
            SQLiteDatabase db = getReadableDatabase();
            // Without ORDER BY, the first row is whichever one SQLite returns first.
            try (Cursor c = db.rawQuery("SELECT id FROM profiles LIMIT 1", null)) {
                if (c.moveToFirst()) {
                    pid = c.getInt(0);
                }
            } catch (Exception ignore) {
            }
        }

        if (pid <= 0) {
            // With no profiles at all, 1 is still cached, so data saved before any profile exists
            // is stored under id 1.
            pid = 1;
        }

        ActiveProfileHolder.profileId = pid;
        return ActiveProfileHolder.profileId;
    }

    /**
     * Loads one profile by id with decrypted credentials; an unknown id gives an empty map. A
     * stored username without the v2: prefix triggers migrateProfile, which rewrites the row; the
     * returned map still holds the values decrypted here.
     */
    public HashMap getProfileMap(int pid) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap map = new HashMap();
        try (Cursor c = db.rawQuery("SELECT * FROM profiles WHERE id = ?", new String[]{String.valueOf(pid)})) {
            if (c.moveToFirst()) {
                // The raw stored strings are kept so the v2: test sees the stored form rather than
                // the decrypted one.
                String eu = c.getString(c.getColumnIndex("username") >= 0 ? c.getColumnIndex("username") : 0);
                String ep = c.getString(c.getColumnIndex("password") >= 0 ? c.getColumnIndex("password") : 0);
                String eurl = c.getString(c.getColumnIndex("url") >= 0 ? c.getColumnIndex("url") : 0);

                map.put("id", c.getString(c.getColumnIndex("id") >= 0 ? c.getColumnIndex("id") : 0));
                map.put("name", c.getString(c.getColumnIndex("name") >= 0 ? c.getColumnIndex("name") : 0));
                map.put("type", c.getString(c.getColumnIndex("type") >= 0 ? c.getColumnIndex("type") : 0));
                map.put("username", DeviceHelper.decrypt(eu));
                map.put("password", DeviceHelper.decrypt(ep));
                map.put("url", DeviceHelper.decrypt(eurl));
                map.put("expiry_date", c.getString(c.getColumnIndex("expiry_date") >= 0 ? c.getColumnIndex("expiry_date") : 0));

                if (eu != null && !eu.startsWith("v2:")) {
                    migrateProfile(map);
                }
            }
        }
        return map;
    }

    /**
     * All profiles, highest id first, decrypted and each migrated on read like getProfileMap.
     */
    public ArrayList getProfiles() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT * FROM profiles ORDER BY id DESC", null)) {
            if (c.moveToFirst()) {
                do {
                    HashMap row = new HashMap();
                    String eu = c.getString(c.getColumnIndex("username") >= 0 ? c.getColumnIndex("username") : 0);
                    String ep = c.getString(c.getColumnIndex("password") >= 0 ? c.getColumnIndex("password") : 0);
                    String eurl = c.getString(c.getColumnIndex("url") >= 0 ? c.getColumnIndex("url") : 0);

                    row.put("id", c.getString(c.getColumnIndex("id") >= 0 ? c.getColumnIndex("id") : 0));
                    row.put("name", c.getString(c.getColumnIndex("name") >= 0 ? c.getColumnIndex("name") : 0));
                    row.put("type", c.getString(c.getColumnIndex("type") >= 0 ? c.getColumnIndex("type") : 0));
                    row.put("username", DeviceHelper.decrypt(eu));
                    row.put("password", DeviceHelper.decrypt(ep));
                    row.put("url", DeviceHelper.decrypt(eurl));
                    row.put("expiry_date", c.getString(c.getColumnIndex("expiry_date") >= 0 ? c.getColumnIndex("expiry_date") : 0));

                    if (eu != null && !eu.startsWith("v2:")) {
                        migrateProfile(row);
                    }

                    list.add(row);
                } while (c.moveToNext());
            }
        }
        return list;
    }

    /**
     * Saves the decrypted fields again through updateProfile, which encrypts them with
     * DeviceHelper.encrypt. A non-numeric id or any failure is logged and the row stays as stored,
     * so the next read tries again.
     */
    public void migrateProfile(HashMap row) {
        try {
            int pid = Integer.parseInt((String) row.get("id"));
            Log.i("DataHelper", "⚡ Migrating profile [" + pid + "] to v2 encryption...");
            updateProfile(pid, (String) row.get("name"), (String) row.get("type"), (String) row.get("username"), (String) row.get("password"), (String) row.get("url"));
            Log.i("DataHelper", "✅ Profile [" + pid + "] migration successful.");
        } catch (Exception e) {
            Log.e("DataHelper", "❌ Migration failed for profile: " + e.getMessage());
        }
    }

    /**
     * First row with is_active=1, decrypted; an empty map when none is active, which
     * getActiveProfileId treats as having no id.
     */
    public HashMap getActiveProfile() {
        SQLiteDatabase db = getReadableDatabase();
        HashMap row = new HashMap();
        try (Cursor c = db.rawQuery("SELECT * FROM profiles WHERE is_active=1 LIMIT 1", null)) {
            if (c.moveToFirst()) {
                String eu = c.getString(c.getColumnIndex("username") >= 0 ? c.getColumnIndex("username") : 0);
                String ep = c.getString(c.getColumnIndex("password") >= 0 ? c.getColumnIndex("password") : 0);
                String eurl = c.getString(c.getColumnIndex("url") >= 0 ? c.getColumnIndex("url") : 0);

                row.put("id", c.getString(c.getColumnIndex("id") >= 0 ? c.getColumnIndex("id") : 0));
                row.put("name", c.getString(c.getColumnIndex("name") >= 0 ? c.getColumnIndex("name") : 0));
                row.put("type", c.getString(c.getColumnIndex("type") >= 0 ? c.getColumnIndex("type") : 0));
                row.put("username", DeviceHelper.decrypt(eu));
                row.put("password", DeviceHelper.decrypt(ep));
                row.put("url", DeviceHelper.decrypt(eurl));
                row.put("expiry_date", c.getString(c.getColumnIndex("expiry_date") >= 0 ? c.getColumnIndex("expiry_date") : 0));

                if (eu != null && !eu.startsWith("v2:")) {
                    migrateProfile(row);
                }
            }
            return row;
        }
    }

    /**
     * Clears is_active on every profile, then sets it on one, so at most that row is active. An
     * unknown id leaves no profile active and the holder keeps its previous values, so
     * getActiveProfileId keeps returning the old id.
     */
    public void setActiveProfile(int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v0 = new ContentValues();
        v0.put("is_active", 0);
        db.update("profiles", v0, null, null);
        ContentValues v1 = new ContentValues();
        v1.put("is_active", 1);
        db.update("profiles", v1, "id=?", new String[]{String.valueOf(id)});

        // Populer l'holder du profil actif
        try (Cursor c = db.rawQuery("SELECT id, name, username, expiry_date FROM profiles WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)})) {
            if (c.moveToFirst()) {
                ActiveProfileHolder.profileId = c.getInt(c.getColumnIndex("id") >= 0 ? c.getColumnIndex("id") : 0);
                ActiveProfileHolder.profileName = c.getString(c.getColumnIndex("name") >= 0 ? c.getColumnIndex("name") : 0);
                String u = c.getString(c.getColumnIndex("username") >= 0 ? c.getColumnIndex("username") : 0);
                ActiveProfileHolder.username = DeviceHelper.decrypt(u);
                // The expiry_date column is copied into the holder's expiryDate field.
                ActiveProfileHolder.expiryDate = c.getString(c.getColumnIndex("expiry_date") >= 0 ? c.getColumnIndex("expiry_date") : 0);
            }
        }
    }

    /**
     * Marks one profile inactive (logout); the in-memory holder is left to the caller.
     */
    public void closeProfile(int id) {
        // Because only the row changes, getActiveProfileId keeps returning the cached holder id
        // until something resets it.
        ContentValues values = new ContentValues();
        values.put("is_active", 0);
        getWritableDatabase().update("profiles", values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Stores a new profile with encrypted credentials; is_active and server_id take their default
     * 0, so it starts inactive and syncServerProfiles never removes it. Returns the row id, or -1
     * on failure.
     */
    public long insertProfile(String name, String type, String username, String password, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("username", DeviceHelper.encrypt(username));
        values.put("password", DeviceHelper.encrypt(password));
        values.put("url", DeviceHelper.encrypt(url));
        long insert = db.insert("profiles", null, values);
        return insert;
    }

    /**
     * Rewrites name, type and the three encrypted fields of one row; is_active, server_id and the
     * favorite-category columns keep their values.
     */
    public void updateProfile(int id, String name, String type, String username, String password, String url) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("username", DeviceHelper.encrypt(username));
        values.put("password", DeviceHelper.encrypt(password));
        values.put("url", DeviceHelper.encrypt(url));
        db.update("profiles", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public int countProfiles() {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM profiles", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Deletes a profile's cached channels, movies and series in one transaction, so either all
     * three are cleared or none are; categories, favorites, history and the profile row remain.
     */
    public void deleteProfileContent(int profileId) {
        SQLiteDatabase db = getWritableDatabase();
        String pidStr = String.valueOf(profileId);
        db.beginTransaction();
        try {
            db.delete("live_channels", "profile_id=?", new String[]{pidStr});
            db.delete("vod_movies", "profile_id=?", new String[]{pidStr});
            db.delete("vod_series", "profile_id=?", new String[]{pidStr});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
