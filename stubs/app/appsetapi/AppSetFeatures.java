package appsetapi;

import features.ApiFeature;

/**
 * Stand-in for play-services-appset's feature table (not served): the one "app_set_id" feature.
 */
public final class AppSetFeatures {
    public static final ApiFeature APP_SET_ID = new ApiFeature("app_set_id", 1L);
    public static final ApiFeature[] ALL = {APP_SET_ID};

    private AppSetFeatures() {
    }
}
