/*
 * Immutable pair of a PreferenceStore and an integer index, both set once by the constructor.
 */
package app.ui;

import app.database.PreferenceStore;

public final class IndexedEntry {
    public final PreferenceStore holder;
    public final int index;

    public IndexedEntry(PreferenceStore preferenceStore, int i) {
        this.index = i;
        this.holder = preferenceStore;
    }
}
