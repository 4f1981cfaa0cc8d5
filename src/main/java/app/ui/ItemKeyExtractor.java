package app.ui;

import app.ads.KeyExtractor;

/**
 * toKey returns the identity key for the item type chosen by the id.
 */
public final class ItemKeyExtractor implements KeyExtractor {

    public final int id;

    public ItemKeyExtractor(int id) {
        this.id = id;
    }

    @Override
    public final String toKey(Object in) {
        // Variants 0, 1 and 3 use the series id, or the title when the id is null or empty. For
        // example, id "" with title "X" gives "X".
        switch (id) {
            case 0: {
                    com.zallavo.iptvnova.model.SeriesItem m = (com.zallavo.iptvnova.model.SeriesItem) in;
                    return (m.id != null && !m.id.isEmpty()) ? m.id : m.title;
                }
            case 1: {
                    com.zallavo.iptvnova.model.SeriesItem m = (com.zallavo.iptvnova.model.SeriesItem) in;
                    return (m.id != null && !m.id.isEmpty()) ? m.id : m.title;
                }
            case 2: {
                    com.zallavo.iptvnova.model.CategorySectionMovies d = (com.zallavo.iptvnova.model.CategorySectionMovies) in;
                // The add_category entry gets a null key; every other section uses its id.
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
            // This covers 5 and every id above 9 as Channel2. Passing any other type throws
            // ClassCastException.
            default: {
                app.data.playlist.Channel2 c = (app.data.playlist.Channel2) in;
                return String.valueOf(c.id);
            }
        }
    }
}
