/*
 * Handles two SeriesFragment events. Picking a custom group stores the choice as the series
 * category, reloads the series and selects the group. An activity result carrying text fills the
 * search box and queues a search.
 */
package app.ui;

import app.category.DeviceCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Callbacks de {@link SeriesFragment} : choix d'une catégorie personnalisée et
 * texte reçu en résultat d'activité pour la recherche.
 */
public final class SeriesCallbacks
        implements DeviceCallback, ActivityResultCallback {

    public final SeriesFragment f;

    public SeriesCallbacks(SeriesFragment f) {
        this.f = f;
    }

    @Override
    public void onDeviceAction(int itemId, String name) {
        // Stores "custom_" plus the id under the series categories key; for example, id 7 stores
        // "custom_7".
        app.cache.CacheStore.putString(f.requireContext(),
                app.cache.CacheStore.keyFor("cats_series", null), "custom_" + itemId);

        // Series are reloaded before the new category is selected.
        f.loadSeries();

        String key = com.google.android.gms.internal.measurement.f2_2.i(itemId, "custom_");
        f.category = key;
        // The category field is set before selectCategory is called with the same key.
        f.selectCategory(key);

        if (f.emptyText != null)
            f.emptyText.setText(name);
    }

    @Override
    public void onActivityResult(Object res) {
        ActivityResult activityResult = (ActivityResult) res;
        // Cancelled results, missing data and blank text are ignored, and the search box is left
        // as it was.
        if (activityResult.getResultCode() != android.app.Activity.RESULT_OK) return;
        android.content.Intent data = activityResult.getData();
        if (data == null) return;
        String text = dialog.DialogHelper.extractText(data);
        if (text == null || text.trim().isEmpty()) return;
        if (f.searchInput != null) {
            f.searchInput.setText(text.trim());
            String query = text.trim();
            if (query == null || query.isEmpty()) {
                if (f.seriesAdapter != null) f.seriesAdapter.setItems(f.seriesList);
            } else {
                // The trimmed query is searched by a SeriesLoadTask on the fragment's worker
                // executor.
                f.worker.execute(new app.ui.SeriesLoadTask(
                        f, query, 0));
            }
        }
    }
}
