/*
 * Bundles the progress bar, item list, empty-result label and adapter that a background list
 * search updates together, so the search can hand them to its result step as one object; every
 * field is fixed at construction.
 */
package app.loader;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.MultiTypeAdapter;

import java.util.ArrayList;

/**
 * The views a background list search fills: its progress bar, the shown items, the label shown
 * when nothing is found, and the list's adapter.
 */
public final class ListLoader {
    public final ProgressBar progress;
    public final ArrayList items;
    public final TextView label;
    public final MultiTypeAdapter adapter;

    public ListLoader(ProgressBar progress, ArrayList items, TextView label, MultiTypeAdapter adapter) {
        this.progress = progress;
        this.items = items;
        this.label = label;
        this.adapter = adapter;
    }
}
