/*
 * Has two separate roles. toKey turns a list element into a string key, and the id given at
 * construction decides which element type it expects. apply reads rows from a SQLite database into
 * a list of built objects. The id must match the element type of the list it is used with, or the
 * cast in toKey throws ClassCastException.
 */
package app.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.ads.KeyExtractor;

import java.util.ArrayList;

public final class ItemKeyExtractor implements KeyExtractor, j1.e_2 {

    /**
     * Chooses the toKey branch. 0, 1 and 3 take SeriesItem; 2 and 4 take CategorySectionMovies; 6
     * and 9 take Category; 7, 8 and every other value, including 5, take Channel2.
     */
    public final int id;

    public ItemKeyExtractor(int id) {
        this.id = id;
    }

    @Override
    public final String toKey(Object in) {
        switch (id) {
            case 0: {
                    com.zallavo.iptvnova.model.SeriesItem m = (com.zallavo.iptvnova.model.SeriesItem) in;
                    // Falls back to the title when the id is null or empty, so an item with
                    // neither yields null.
                    return (m.id != null && !m.id.isEmpty()) ? m.id : m.title;
                }
            case 1: {
                    com.zallavo.iptvnova.model.SeriesItem m = (com.zallavo.iptvnova.model.SeriesItem) in;
                    return (m.id != null && !m.id.isEmpty()) ? m.id : m.title;
                }
            case 2: {
                    com.zallavo.iptvnova.model.CategorySectionMovies d = (com.zallavo.iptvnova.model.CategorySectionMovies) in;
                // The "add_category" entry maps to null, so it gets no key of its own.
                return "add_category".equals(d.id) ? null : d.id;
        }
            case 3: {
                    com.zallavo.iptvnova.model.SeriesItem m = (com.zallavo.iptvnova.model.SeriesItem) in;
                    return (m.id != null && !m.id.isEmpty()) ? m.id : m.title;
                }
            case 4: {
                com.zallavo.iptvnova.model.CategorySectionMovies item = (com.zallavo.iptvnova.model.CategorySectionMovies) in;
                return item.id;
            }
            case 6: {
                app.channels.Category c = (app.channels.Category) in;
                return c.id;
            }
            case 7: {
                app.data.playlist.Channel2 c = (app.data.playlist.Channel2) in;
                // The id is turned into decimal text, e.g. 42 becomes "42".
                return String.valueOf(c.id);
            }
            case 8: {
                app.data.playlist.Channel2 c = (app.data.playlist.Channel2) in;
                return String.valueOf(c.id);
            }
            case 9: {
                app.channels.Category c = (app.channels.Category) in;
                return c.id;
            }
            default: {
                app.data.playlist.Channel2 c = (app.data.playlist.Channel2) in;
                return String.valueOf(c.id);
            }
        }
    }

    /** Lists the transport contexts that have stored events. */
    @Override
    public final Object apply(Object database) {
        SQLiteDatabase db = (SQLiteDatabase) database;
        // DISTINCT over the join keeps one row per context even when it has many events. The WHERE
        // join leaves out contexts that have no events.
        Cursor cursor = db.rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras"
                        + " FROM transport_contexts AS t, events AS e"
                        + " WHERE e.context_id = t._id",
                new String[0]);
        // The finally block closes the cursor even when a row fails to convert.
        try {
            ArrayList<Object> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                U0.t_2 builder = c1.i_2.a();
                builder.w(cursor.getString(1));
                builder.C = m1.a_2.b(cursor.getInt(2));
                String extrasBlob = cursor.getString(3);
                // Column 3 holds Base64 text. A null value stays null instead of being decoded.
                // Malformed text makes Base64.decode throw IllegalArgumentException.
                builder.B = extrasBlob == null ? null
                        : Base64.decode(extrasBlob, Base64.DEFAULT);
                result.add(builder.h());
            }
            return result;
        } finally {
            cursor.close();
        }
    }
}
