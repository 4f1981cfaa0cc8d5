/*
 * Feeds two kinds of result back into the MoviesFragment it holds: a device action that picks a
 * custom category, and an activity result whose text becomes a movie search. Both work directly on
 * the fragment's fields. The views they touch are null-checked, and the first callback calls
 * requireContext, which throws once the fragment is detached.
 */
package app.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.category.DeviceCallback;
import app.ui2.ContentAdapter2;
import com.google.android.gms.internal.measurement.f2_2;
import dialog.DialogHelper;
import app.cache.CacheStore;

public final class CategoryPickerCallbacks implements DeviceCallback, ActivityResultCallback {

    public final MoviesFragment fragment;

    public CategoryPickerCallbacks(MoviesFragment moviesFragment) {
        this.fragment = moviesFragment;
    }

    @Override
    public void onDeviceAction(int i, String str) {
        MoviesFragment moviesFragment = this.fragment;
        // Calls CacheStore.put with the cats_movies entry and the string custom_<i> before the
        // reload and the selection; for i = 3 that string is custom_3.
        CacheStore.put(moviesFragment.requireContext(), CacheStore.get("cats_movies", null), "custom_" + i);
        moviesFragment.loadMovies();
        moviesFragment.category = f2_2.i(i, "custom_");
        moviesFragment.selectCategory(moviesFragment.category);
        if (moviesFragment.movieCountView != null) {
            moviesFragment.movieCountView.setText(str);
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // -1 is Activity.RESULT_OK, so a cancelled picker changes nothing.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String text = DialogHelper.extractText(data);
                if (text != null && !text.trim().isEmpty()) {
                    MoviesFragment moviesFragment = this.fragment;
                    if (moviesFragment.searchInput != null) {
                        moviesFragment.searchInput.setText(text.trim());
                        String trim = text.trim();
                        if (trim == null || trim.isEmpty()) {
                            ContentAdapter2 homeAdapter = moviesFragment.movieAdapter;
                            if (homeAdapter != null) {
                                homeAdapter.setItems(moviesFragment.movies);
                                return;
                            }
                            return;
                        }
                        // A non-empty trimmed query is handed to a MovieLoader on the fragment's
                        // executor, with 0 as its last argument.
                        moviesFragment.executor.execute(new MovieLoader(moviesFragment, trim, 0));
                    }
                }
            }
        }
    }
}
