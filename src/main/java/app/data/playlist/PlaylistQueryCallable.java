/*
 * Runs a prepared Room query each time it is called and turns the rows into a list, either of
 * GroupCountRow title and count pairs or of Channel2 objects with every channel column. From the
 * dao it reads only the database field, which must be the Room database the query targets. call
 * does no main-thread check and never releases the query. finalize does the release, so repeated
 * calls can run the same statement while the object is alive.
 */
package app.data.playlist;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.zallavo.iptvnova.data.github.GithubIptvDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;


public final class PlaylistQueryCallable implements Callable {

    // 0 reads group title counts, any other value reads channel rows.
    public final int queryType;

    /**
     * Only its database field is read, so the dao must come from the database constructor.
     */
    public final PlaylistDao dao;

    /**
     * Owned by this object and released in finalize, not after each call.
     */
    public final RoomSQLiteQuery _statement;

    public PlaylistQueryCallable(PlaylistDao dao, RoomSQLiteQuery sqlStatement, int queryType) {
        this.queryType = queryType;

        this.dao = dao;
        this._statement = sqlStatement;
    }

    @Override
    public final Object call() {
        switch (this.queryType) {
            case 0:
                {
                    GithubIptvDatabase_Impl db = (GithubIptvDatabase_Impl) this.dao.database;
                    // Case 0 reads by position, not by name: column 0 must be the group title and
                    // column 1 the count, so the query's select list decides what lands in each
                    // field.
                    Cursor cursor = db.query(this._statement);
                    ArrayList rows;
                    try {
                        // Pre-sized to the cursor count; an empty result gives an empty list, not
                        // null.
                        rows = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            GroupCountRow entity = new GroupCountRow();
                            if (cursor.isNull(0)) {
                                entity.groupTitle = null;
                            } else {
                                entity.groupTitle = cursor.getString(0);
                            }
                            entity.count = cursor.getInt(1);
                            rows.add(entity);
                        }
                    } finally {
                        // Closing in finally frees the cursor even if a getter throws, while the
                        // statement stays usable for the next call.
                        cursor.close();
                    }
                    return rows;
                }
            default:
                {
                    GithubIptvDatabase_Impl db = (GithubIptvDatabase_Impl) this.dao.database;
                    Cursor cursor = db.query(this._statement);
                    ArrayList channels;
                    try {
                        // Columns are looked up by name here, so their order in the query does not
                        // matter, but a missing column makes getColumnIndexOrThrow throw before
                        // any row is read.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playlistId");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int normalizedNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalizedName");
                        int tvgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tvgId");
                        int tvgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tvgName");
                        int logoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logoUrl");
                        int groupTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupTitle");
                        int normalizedCategoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalizedCategory");
                        int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
                        int countryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country");
                        int streamUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streamUrl");
                        int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite");
                        int lastSeenAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeenAt");
                        int lastUpdatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdatedAt");
                        int isPlayableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isPlayable");
                        channels = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            // Text columns keep SQL NULL as null; numeric columns are read
                            // directly.
                            Channel2 entity = new Channel2();
                            entity.id = cursor.getLong(idIndex);
                            entity.playlistId = cursor.getLong(playlistIdIndex);
                            if (cursor.isNull(nameIndex)) {
                                entity.name = null;
                            } else {
                                entity.name = cursor.getString(nameIndex);
                            }
                            if (cursor.isNull(normalizedNameIndex)) {
                                entity.normalizedName = null;
                            } else {
                                entity.normalizedName = cursor.getString(normalizedNameIndex);
                            }
                            if (cursor.isNull(tvgIdIndex)) {
                                entity.tvgId = null;
                            } else {
                                entity.tvgId = cursor.getString(tvgIdIndex);
                            }
                            if (cursor.isNull(tvgNameIndex)) {
                                entity.tvgName = null;
                            } else {
                                entity.tvgName = cursor.getString(tvgNameIndex);
                            }
                            if (cursor.isNull(logoUrlIndex)) {
                                entity.logoUrl = null;
                            } else {
                                entity.logoUrl = cursor.getString(logoUrlIndex);
                            }
                            if (cursor.isNull(groupTitleIndex)) {
                                entity.groupTitle = null;
                            } else {
                                entity.groupTitle = cursor.getString(groupTitleIndex);
                            }
                            if (cursor.isNull(normalizedCategoryIndex)) {
                                entity.normalizedCategory = null;
                            } else {
                                entity.normalizedCategory = cursor.getString(normalizedCategoryIndex);
                            }
                            if (cursor.isNull(languageIndex)) {
                                entity.language = null;
                            } else {
                                entity.language = cursor.getString(languageIndex);
                            }
                            if (cursor.isNull(countryIndex)) {
                                entity.country = null;
                            } else {
                                entity.country = cursor.getString(countryIndex);
                            }
                            if (cursor.isNull(streamUrlIndex)) {
                                entity.streamUrl = null;
                            } else {
                                entity.streamUrl = cursor.getString(streamUrlIndex);
                            }
                            // Flags are stored as integers: any nonzero value, such as 1 or 2,
                            // becomes true, and 0 becomes false.
                            entity.isFavorite = cursor.getInt(isFavoriteIndex) != 0;
                            entity.lastSeenAt = cursor.getLong(lastSeenAtIndex);
                            entity.lastUpdatedAt = cursor.getLong(lastUpdatedAtIndex);
                            entity.isPlayable = cursor.getInt(isPlayableIndex) != 0;
                            channels.add(entity);
                        }
                    } finally {
                        cursor.close();
                    }
                    return channels;
                }
        }
    }

    /**
     * Both branches release the same statement back to Room's query pool. finalize runs only when
     * the garbage collector reclaims this object, so the release waits until then.
     */
    @Override
    public final void finalize() {
        switch (this.queryType) {
            case 0:
                this._statement.release();
                return;
            default:
                this._statement.release();
                return;
        }
    }
}
