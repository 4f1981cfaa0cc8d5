/*
 * Orders Movie or SeriesItem objects, with kind picking both the type to cast to and the order.
 * Any kind other than 7, 8 or 9 takes the series-by-rating branch, so movies compared with such a
 * kind throw ClassCastException. Ratings are strings parsed as doubles on every comparison.
 */
package app.sort;

import com.zallavo.iptvnova.model.Movie;
import com.zallavo.iptvnova.model.SeriesItem;

import java.util.Comparator;

/**
 * Sort orders of the movie and series grids; kind picks the order. 7: movies by title A-Z, 8:
 * movies by rating, highest first; 9: series by title A-Z, 10: series by rating, highest first.
 * Titles compare ignoring case; a missing title counts as empty, a missing or non-numeric rating
 * as 0.
 */
public final class MovieComparator implements Comparator {
    public final int kind;
    /** The fragment whose list is sorted; the orders themselves do not read it. */
    public final Object owner;

    public MovieComparator(int kind) {
        this(null, kind);
    }

    public MovieComparator(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 7:
                // compareToIgnoreCase compares character by character after case folding, without
                // locale rules, so accented titles are ordered by their char values.
                return title(((Movie) a).title).compareToIgnoreCase(title(((Movie) b).title));
            case 8:
                // b is compared before a, which puts higher ratings first; for example 7.5 sorts
                // before 6.0.
                return Double.compare(rating(((Movie) b).rating), rating(((Movie) a).rating));
            case 9:
                return title(((SeriesItem) a).title).compareToIgnoreCase(title(((SeriesItem) b).title));
            default:
                return Double.compare(rating(((SeriesItem) b).rating), rating(((SeriesItem) a).rating));
        }
    }

    private static String title(String title) {
        return title != null ? title : "";
    }

    private static double rating(String rating) {
        try {
            // trim lets values such as " 7.2 " parse; an empty or non-numeric string counts as 0,
            // the same as null, so unrated items sort after any positive rating.
            return rating != null ? Double.parseDouble(rating.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
