/*
 * Handles taps on LiveTvFragment controls, with the action number choosing the behavior. Action 0
 * works as back: it hides the archive panel if it is showing, otherwise passes the press to the
 * activity. Action 1 toggles the category list and gives it focus when it appears. Any other
 * action hides the archive panel.
 */
package app.ui2;

import android.view.View;

public final class OverlayClickListener implements View.OnClickListener {

    public final int action;
    public final LiveTvFragment fragment;

    public OverlayClickListener(LiveTvFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Visibility 0 is View.VISIBLE and 8 is View.GONE; a null panel falls through to
                // the activity's back handling.
                if (fragment.archivePanel != null && fragment.archivePanel.getVisibility() == 0) {
                    fragment.archivePanel.setVisibility(8);
                    break;
                } else if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                    break;
                }
                break;
            case 1:
                if (fragment.categoryList != null) {
                    // Flips between visible and gone; focus is requested only when the list has
                    // just been shown.
                    int v2 = (fragment.categoryList.getVisibility() == 0 ? 8 : 0);
                    fragment.categoryList.setVisibility(v2);
                    if (v2 == 0) fragment.categoryList.requestFocus();
                    break;
                }
                break;
            default:
                if (fragment.archivePanel != null) fragment.archivePanel.setVisibility(8);
                break;
        }
    }
}
