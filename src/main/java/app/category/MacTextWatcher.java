/*
 * Delays searches while the user types. Each text change cancels the PlaybackStarter scheduled
 * last and posts a new one with the trimmed text and the shared executor, store, lists, adapter,
 * empty view and callback. The handler runs only the runnable that survives 250 ms without a newer
 * change, so typing "abc" quickly starts one run, for "abc".
 */
package app.category;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.refresh.RefreshCallback;
import app.ui2.PlaybackStarter;

public final class MacTextWatcher implements TextWatcher {
    /**
     * Slot 0 holds the runnable scheduled last, and the array needs at least one element. Passing
     * an array lets other code that holds the same array see or cancel that runnable.
     */
    public final Runnable[] pending;
    public final Handler handler;
    public final ProgressBar progressBar;
    public final ExecutorService executor;
    public final DeviceStore store;
    public final ArrayList devices;
    public final ArrayList results;
    public final DeviceAdapter adapter;
    public final View emptyView;
    public final RefreshCallback callback;

    public MacTextWatcher(Runnable[] pending, Handler handler, ProgressBar progressBar, ExecutorService executor, DeviceStore store, ArrayList devices, ArrayList results, DeviceAdapter adapter, View emptyView, RefreshCallback callback) {
        this.pending = pending;
        this.handler = handler;
        this.progressBar = progressBar;
        this.executor = executor;
        this.store = store;
        this.devices = devices;
        this.results = results;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.callback = callback;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Cancels the pending search and schedules a new one 250 ms after the last keystroke.
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Runnable[] pendingArr = pending;
        Handler handlerObj = handler;
        // On the first change nothing has been scheduled yet, so slot 0 is null and nothing is
        // removed.
        if (pendingArr[0] != null) {
            handlerObj.removeCallbacks(pendingArr[0]);
        }
        String query = s.toString().trim();
        // The new runnable is stored in slot 0 before it is posted, so the next change can find
        // and remove it.
        handlerObj.postDelayed(pendingArr[0] = new PlaybackStarter(progressBar, executor, query, store, devices, handler, results, adapter, emptyView, callback), 250L);
    }
}
