/*
 * Turns one click into one of several actions on a CatalogFragment, chosen by the actionId fixed
 * at construction. Ids 0 to 3 write a fixed genre word into the host's search box, 4 to 7 switch
 * the host's content type, 8 empties the search box, and any other id triggers the activity's back
 * press.
 */
package app.ui2;

import android.view.View;

public final class GenreFilterClickListener implements View.OnClickListener {
    public final int actionId;
    public final CatalogFragment host;

    public GenreFilterClickListener(CatalogFragment host, int actionId) {
        this.actionId = actionId;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Every search-box case checks the box for null first; the content-type cases call the
        // host with no check.
        switch (actionId) {
            case 0:
                if (host.searchBox != null) {
                    host.searchBox.setText("Action");
                }
                return;
            case 1:
                if (host.searchBox != null) {
                    host.searchBox.setText("Sport");
                }
                return;
            case 2:
                if (host.searchBox != null) {
                    host.searchBox.setText("Cinema");
                }
                return;
            case 3:
                if (host.searchBox != null) {
                    host.searchBox.setText("Kids");
                }
                return;
            case 4:
                host.setContentType("movies");
                return;
            case 5:
                host.setContentType("series");
                return;
            case 6:
                host.setContentType("live");
                return;
            case 7:
                host.setContentType("global");
                return;
            case 8:
                if (host.searchBox != null) {
                    host.searchBox.setText("");
                    return;
                }
                return;
            // Covers every id outside 0 to 8, negatives included; getActivity returns null once
            // the fragment is detached, and then nothing happens.
            default:
            if (host.getActivity() != null) {
                host.getActivity().onBackPressed();
            }
        }
    }
}
