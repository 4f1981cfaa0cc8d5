package app.ui;

import com.google.android.gms.internal.measurement.P1_2;

import java.util.ArrayList;

public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final P1_2 owner;
    public final ArrayList channels;

    public ListUpdateTask(P1_2 fragment, ArrayList arrayList, int i) {
        this.kind = i;
        this.owner = fragment;
        this.channels = arrayList;
    }

    @Override
    public final void run() {
        // Both branches save the list through the owner's LiveFragment repository, so every kind
        // behaves alike. owner.A must be a LiveFragment or the cast throws.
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
