package com.zallavo.iptvnova.data.github;

import C0.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.playlist.PlaylistDao;

import schema.GithubIptvSchemaDelegate;

import w0.b_2;
import w0.k;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GithubIptvDatabase_Impl extends GithubIptvDatabase {
  public volatile PlaylistDao _playlistDao;

  @Override
  public B0.d_2 f(final b_2 config) {
    // The identity and legacy schema hashes are checked when the database is opened
    final W1.k schemaCallback = new W1.k(config, new GithubIptvSchemaDelegate(this), "21cb3aea813b33d029711ae7c0fbc82b", "1e1a6a2519fe90328ea09901d077dc37");
    final B0.b_2 _sqliteConfig = new B0.b_2(config.a, config.b, schemaCallback, false, false);
    final B0.d_2 _helper = config.c.c(_sqliteConfig);
    return _helper;
  }

  @Override
  public k e() {
    // Both maps are empty: no shadow tables and no views, only the two tables named below.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new k(this, shadowTablesMap, viewTables, "github_playlists",
        "github_channels");
  }

  @Override
  public void d() {
    super.a();
    final c_2 _db = super.h().getWritableDatabase();
    try {
      super.c();
      // Defers foreign key checks until commit, so the two tables can be emptied in either order
      // inside one transaction.
      _db.B("PRAGMA defer_foreign_keys = TRUE");
      _db.B("DELETE FROM `github_playlists`");
      _db.B("DELETE FROM `github_channels`");
      super.o();
    } finally {
      // After the transaction ends, a full WAL checkpoint runs and VACUUM reclaims freed pages;
      // SQLite rejects VACUUM inside an open transaction.
      super.k();
      _db.L("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.I()) {
        _db.B("VACUUM");
      }
    }
  }

  @Override
  public Map j() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PlaylistDao is registered with no type converters.
    _typeConvertersMap.put(PlaylistDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public Set i() {
    // No auto-migration specs or auto-migrations are declared.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List g(final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public PlaylistDao getDao() {
    // Double-checked lazy creation; the volatile field lets later calls skip the lock.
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
