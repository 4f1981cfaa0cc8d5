package app.ui;

import com.zallavo.iptvnova.HomeActivity;

/**
 * Holds a single HomeActivity reference and has no other members.
 */
public final class HomeActivityHolder {

    public final HomeActivity activity;

    public HomeActivityHolder(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }
}
