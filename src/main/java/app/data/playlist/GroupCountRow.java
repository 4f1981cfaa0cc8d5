/*
 * Holds one group title and its row count, as PlaylistQueryCallable reads them.
 */
package app.data.playlist;

public final class GroupCountRow {
    
    public String groupTitle;
    public int count;
}
