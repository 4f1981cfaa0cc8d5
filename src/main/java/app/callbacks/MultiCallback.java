/*
 * One class serving two callback roles, picked by what the creator passes: an activity-result
 * callback for voice search with a HomeFragment target, or a native-ad listener with a String slot
 * id. Neither method checks kind, so the target's type must fit the role it is registered for.
 */
package app.callbacks;

import android.app.Activity;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.ads.nativead.NativeAd;

import app.task.MovieTask;
import app.ui.HomeFragment;
import dialog.DialogHelper;

/**
 * Dashboard callbacks. Kind 15 is the voice-search result of HomeFragment (target: the fragment);
 * kind 16 receives a loaded native ad for one queued slot (target: the slot's uuid).
 */
public final class MultiCallback implements ActivityResultCallback<ActivityResult>, NativeAd.OnNativeAdLoadedListener {
    public final int kind;
    public final Object target;

    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 15: the recognised text goes into the search box, whose watcher runs the search. Only a
     * RESULT_OK result with text is used.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        HomeFragment fragment = (HomeFragment) target;
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        String text = DialogHelper.getTextResult(result.getData());
        // Blank or whitespace-only recognition results are dropped, so an empty search is never
        // run.
        if (text == null || text.trim().isEmpty()) return;
        EditText searchInput = fragment.searchInput;
        if (searchInput != null) {
            // Surrounding spaces are cut: " news " becomes "news".
            searchInput.setText(text.trim());
        }
    }

    /**
     * Kind 16: the ad is handed to the slot on the home handler (MovieTask 21), like a failure is
     * (AdFailureHandler 0).
     */
    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // Posting defers the slot update to the home handler instead of running it inside the load
        // callback.
        HomeFragment.mainHandler.post(new MovieTask((String) target, 21, ad));
    }
}
