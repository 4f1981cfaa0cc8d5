package androidx.mediarouter.media;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for androidx.mediarouter's MediaRouteSelector (mediarouter is not served): the control
 * categories and the bundle that carries them.
 */
public final class MediaRouteSelector {
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new Bundle(), null);

    private final Bundle bundle;
    private final List<String> controlCategories;

    /**
     * Bundle and categories are kept apart, so asBundle need not carry getControlCategories.
     */
    public MediaRouteSelector(Bundle bundle, List<String> controlCategories) {
        this.bundle = bundle;
        this.controlCategories = controlCategories == null ? Collections.<String>emptyList() : controlCategories;
    }

    public List<String> getControlCategories() {
        return controlCategories;
    }

    public Bundle asBundle() {
        return bundle;
    }
}
