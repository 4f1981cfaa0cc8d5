/*
 * One day entry: a label, a short display date and a yyyy-MM-dd key.
 */
package app.ui2;

public final class DayItem {
    public String label;
    public String displayDate;
    public String isoDate;

    public DayItem() {
    }
}
