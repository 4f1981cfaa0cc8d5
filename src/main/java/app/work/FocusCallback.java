/*
 * Runnable that carries four untyped slots and branches on kind. The slots are cast to the types
 * its case expects, so a caller must fill them in the order the chosen case reads them. Case 3
 * rebuilds the fragment's global result list from three lists and updates the heading, empty state
 * and count views. Every other kind toggles the device section from a shared one-element boolean
 * array.
 */
package app.work;

import android.view.View;

import com.zallavo.iptvnova.R;

import java.util.ArrayList;

import app.ui2.AdItem;
import app.ui2.CatalogFragment;
import app.ui2.ContentAdapter;
import app.ui2.NamedCount;

/**
 * Merged UI runnables; kind picks the case. 3: shows the global search results of a
 * CatalogFragment (live, movies, series), each non-empty group under a "name (count)" header with
 * an ad slot between groups. 4: shows the target-device section of the VIP dialog when the
 * "other device" mode is on, and marks which device button is active.
 */
public final class FocusCallback implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public FocusCallback(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        // Only kind 3 has its own branch; every other kind falls to the device section, which
        // casts first to boolean[].
        switch (kind) {
            case 3:
                showGlobalResults((CatalogFragment) first, (ArrayList) second, (ArrayList) third, (ArrayList) fourth);
                return;
            default:
                showDeviceSection((boolean[]) first, (View) second, (View) third, (View) fourth);
        }
    }

    private static void showGlobalResults(CatalogFragment fragment, ArrayList live, ArrayList movies, ArrayList series) {
        // The runnable can arrive after the fragment has left its activity; getString needs an
        // attached fragment, so the method stops here.
        if (!fragment.isAdded()) return;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.loading = false;
        // The global tab shows one page of each type, so there is nothing more to load.
        fragment.exhausted = true;

        // Groups are added in a fixed order: live, then movies, then series.
        ArrayList items = new ArrayList();
        addGroup(items, fragment.getString(R.string.category_live), live);
        addGroup(items, fragment.getString(R.string.category_movie), movies);
        addGroup(items, fragment.getString(R.string.category_series), series);
        // An ad slot was added after every group; the one after the last group is dropped.
        if (!items.isEmpty() && items.get(items.size() - 1) instanceof AdItem) {
            // Example: 2 live, 0 movies and 1 series give header, 2 live, ad, header, 1 series, ad
            // (7 items); removing the trailing ad leaves 6.
            items.remove(items.size() - 1);
        }

        // The placeholder is always hidden once results arrive, whether or not anything matched.
        if (fragment.placeholderView != null) fragment.placeholderView.setVisibility(View.GONE);
        // The results heading and the empty state exclude each other.
        if (fragment.resultsHeader != null) fragment.resultsHeader.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        if (fragment.emptyView != null) fragment.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (items.isEmpty() && fragment.infoText != null) {
            fragment.infoText.setText("Aucun résultat pour \"" + fragment.query + "\"");
        }
        if (!items.isEmpty() && fragment.resultsTitle != null) {
            fragment.resultsTitle.setText("Résultats pour \"" + fragment.query + "\"");
        }
        if (fragment.countText != null) {
            // The count sums the three raw lists, so headers and ad slots are not counted.
            fragment.countText.setText(String.valueOf(live.size() + movies.size() + series.size()));
        }
        ContentAdapter adapter = fragment.globalAdapter;
        if (adapter != null) adapter.setItems(items);
    }

    private static void addGroup(ArrayList items, String name, ArrayList group) {
        // An empty or null group adds nothing, so it gets neither a header nor an ad slot.
        if (group == null || group.isEmpty()) return;
        items.add(new NamedCount(name, group.size()));
        items.addAll(group);
        items.add(new AdItem());
    }

    private static void showDeviceSection(boolean[] otherDeviceMode, View btnOtherDevice, View btnThisDevice, View deviceGrp) {
        // The one-element array is shared with its owner, so each run reads the current mode
        // rather than the value when the runnable was made.
        boolean other = otherDeviceMode[0];
        if (deviceGrp != null) deviceGrp.setVisibility(other ? View.VISIBLE : View.GONE);
        if (btnOtherDevice != null) {
            btnOtherDevice.setSelected(other);
            // The inactive button is dimmed to half opacity; the selected state and the alpha
            // always point to the same button.
            btnOtherDevice.setAlpha(other ? 1.0f : 0.5f);
        }
        if (btnThisDevice != null) {
            btnThisDevice.setSelected(!other);
            btnThisDevice.setAlpha(other ? 0.5f : 1.0f);
        }
    }
}
