/*
 * Declares the Room database for playlist data and hands out one shared instance, which callers
 * get through getInstance and use through getDao.
 */
package com.zallavo.iptvnova.data.github;

import android.content.Context;

import app.data.playlist.PlaylistDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class GithubIptvDatabase extends RoomDatabase {

    public abstract PlaylistDao getDao();

    public static volatile GithubIptvDatabase instance;

    /**
     * Uses double-checked locking on the class so that concurrent first calls build only one
     * database; the volatile field makes the finished instance visible to other threads. The
     * application context is used so the database does not hold onto an activity.
     */
    public static GithubIptvDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GithubIptvDatabase.class) {
                if (instance == null) {
                    // Room's build step creates the GithubIptvDatabase_Impl subclass, which it
                    // finds by name, and opens the database file "github_iptv.db".
                    instance = Room.databaseBuilder(
                                    context.getApplicationContext(),
                                    GithubIptvDatabase.class,
                                    "github_iptv.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
