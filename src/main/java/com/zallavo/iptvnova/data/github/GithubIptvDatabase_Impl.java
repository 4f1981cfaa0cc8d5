/*
 * Implements the playlist database for Room by wiring up the SQLite open helper, change tracking,
 * table clearing and the DAO. createOpenHelper attaches a schema delegate that checks the schema
 * hashes when the database opens, and the delegate then calls onSchemaOpened. That call stores the
 * open database, enables foreign keys and starts the invalidation tracker. The tracker and
 * clearAllTables cover the two tables github_playlists and github_channels, and getDao lazily
 * creates one PlaylistDao that all callers share.
 */
package com.zallavo.iptvnova.data.github;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.playlist.PlaylistDao;

import schema.GithubIptvSchemaDelegate;


@SuppressWarnings({"unchecked", "deprecation"})
public final class GithubIptvDatabase_Impl extends GithubIptvDatabase {
  public volatile PlaylistDao _playlistDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The identity and legacy schema hashes are checked when the database is opened
    final RoomOpenHelper schemaCallback = new RoomOpenHelper(config, new GithubIptvSchemaDelegate(this), "21cb3aea813b33d029711ae7c0fbc82b", "1e1a6a2519fe90328ea09901d077dc37");
    // Packs the context, file name and schema callback into the configuration that the configured
    // factory uses to build the real helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(config.context, config.name, schemaCallback, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the database has no FTS shadow tables and no views, so the
    // tracker only watches the two named tables.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "github_playlists",
        "github_channels");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting rows and running VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked at commit instead of after each statement, so deleting
      // github_playlists before the channels that reference them does not fail partway through.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `github_playlists`");
      _db.execSQL("DELETE FROM `github_channels`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the deleted rows are written back to the main database
      // file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had already
      // opened an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PlaylistDao is registered with an empty list because it needs no type converters.
    _typeConvertersMap.put(PlaylistDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migrations are defined, so both the spec set and the migration list are empty.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  /**
   * Called by the schema delegate once the database is open: keeps the open database, turns on
   * foreign keys (github_channels.playlistId) and starts the invalidation tracker.
   */
  public void onSchemaOpened(final SupportSQLiteDatabase db) {
    mDatabase = db;
    db.execSQL("PRAGMA foreign_keys = ON");
    internalInitInvalidationTracker(db);
  }

  @Override
  public PlaylistDao getDao() {
    // Fast path without locking; the lock is taken only while the DAO has not been created yet.
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao(this);
        }
        return _playlistDao;
      }
    }
  }
}
