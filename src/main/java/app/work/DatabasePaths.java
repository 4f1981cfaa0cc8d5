/*
 * Holds two constants for WorkManager's database files: a log tag prefixed through WorkManager's
 * Logger, and the suffixes of SQLite's companion files.
 */
package app.work;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class DatabasePaths {

    public static final String TAG;

    // Extra files SQLite keeps next to a database file.
    public static final String[] DB_SUFFIXES;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("WrkDbPathHelper");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"WrkDbPathHelper\")");
        TAG = tagWithPrefix;
        DB_SUFFIXES = new String[]{"-journal", "-shm", "-wal"};
    }

}
