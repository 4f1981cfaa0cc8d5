/*
 * Saves a list of live channels through the repository of the LiveFragment obtained by casting
 * owner.A. Both switch branches perform the same save, so the kind value changes nothing. The
 * repository write happens on whatever thread runs this task.
 */
package app.ui;

import java.util.ArrayList;

public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final LiveCategoryStreamsCallback owner;
    public final ArrayList channels;

    public ListUpdateTask(LiveCategoryStreamsCallback fragment, ArrayList arrayList, int i) {
        this.kind = i;
        this.owner = fragment;
        this.channels = arrayList;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                LiveFragment fragment = (LiveFragment) this.owner.A;
                fragment.repository.saveLiveChannels(channels);
                break;
            default:
                LiveFragment fragment2 = (LiveFragment) this.owner.A;
                fragment2.repository.saveLiveChannels(channels);
                break;
        }
    }
}
