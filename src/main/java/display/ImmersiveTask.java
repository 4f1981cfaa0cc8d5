/*
 * Runnable posted for later that, for kind 2, hands the Activity held in target to
 * ActiveProfileHolder.applyWindowInsets; every other kind does nothing. For kind 2, target must be
 * an Activity or the cast fails.
 */
package display;

import android.app.Activity;

import app.profile.ActiveProfileHolder;

/**
 * Deferred display task for an activity; kind selects the action. Kind 2 (posted by
 * SystemUiVisibilityListener) hides the status and navigation bars again.
 */
public final class ImmersiveTask implements Runnable {
    public final Object target;
    public final int kind;

    public ImmersiveTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ActiveProfileHolder.applyWindowInsets((Activity) target);
                return;
        }
    }
}
