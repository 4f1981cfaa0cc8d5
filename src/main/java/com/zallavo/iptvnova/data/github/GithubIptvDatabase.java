package com.zallavo.iptvnova.data.github;

import android.content.Context;

import app.data.playlist.PlaylistDao;

import app.ads.y_2;

import w0.o_2;

/**
 * Singleton database held for the app's lifetime, built at most once per process.
 */
public abstract class GithubIptvDatabase extends o_2 {

    public abstract PlaylistDao getDao();

    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance.
     */
    public static volatile GithubIptvDatabase instance;

    public static GithubIptvDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (GithubIptvDatabase.class) {
                if (instance == null) {
                    // The application context is passed, so no Activity passed in is kept by the
                    // singleton.
                    instance = y_2.d(
                                    context.getApplicationContext(),
                                    GithubIptvDatabase.class,
                                    "github_iptv.db")
                            .b();
                }
            }
        }
        return instance;
    }
}
