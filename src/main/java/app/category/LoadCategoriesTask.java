/*
 * Builds the device list and posts it to uiHandler for display. It first searches with an empty
 * query and falls back to the full device list when that search returns nothing. The shared
 * visibleItems list is refilled in place, while DeviceTask, posted in mode 0, receives its own
 * copy together with the progress bar, adapter and empty view.
 */
package app.category;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.refresh.RefreshCallback;

public final class LoadCategoriesTask implements Runnable {

    public final DeviceStore source;
    public final ArrayList visibleItems;
    public final Handler uiHandler;
    public final ProgressBar progressBar;
    public final ArrayList displayed;
    public final DeviceAdapter adapter;
    public final View emptyView;
    public final RefreshCallback callback;

    public LoadCategoriesTask(DeviceStore source, ArrayList visibleItems, Handler uiHandler,
            ProgressBar progressBar, ArrayList displayed, DeviceAdapter adapter,
            View emptyView, RefreshCallback callback) {
        this.source = source;
        this.visibleItems = visibleItems;
        this.uiHandler = uiHandler;
        this.progressBar = progressBar;
        this.displayed = displayed;
        this.adapter = adapter;
        this.emptyView = emptyView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DeviceStore ct = this.source;
        ArrayList result = ct.searchDevices("");
        if (result.isEmpty()) {
            result = ct.getDevices();
        }
        this.visibleItems.clear();
        this.visibleItems.addAll(result);
        // A separate list goes to the UI task, so later changes to visibleItems cannot alter what
        // it shows.
        ArrayList copy2 = new ArrayList(result);
        uiHandler.post(new DeviceTask(progressBar, displayed, copy2, adapter, emptyView, callback, 0));
    }
}
