/*
 * Handles the three buttons of HiddenItemsFragment: codes 0 and 1 switch its list mode through
 * setVisibleMode, and any other code asks for confirmation before restoring everything. The
 * positive button of that dialog hands over to DialogClickListener with code 4; no listener is
 * attached to the negative button here.
 */
package app.ui2;

import android.view.View;

import com.zallavo.iptvnova.R;

import app.ui.DialogClickListener;
import dialog.AlertBuilder;

public final class FilterClickListener implements View.OnClickListener {
    public final int type; // 0: visible mode, 1: hidden mode, other: restore all
    public final HiddenItemsFragment owner;

    public FilterClickListener(HiddenItemsFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                owner.setVisibleMode(true);
                break;
            case 1:
                owner.setVisibleMode(false);
                break;
            default: {
                AlertBuilder builder = new AlertBuilder(owner.requireContext(), 0);
                builder.setTitle(R.string.confirm_restore_title);
                // The message is written straight into the builder's params, while title and
                // buttons come from string resources.
                builder.params.message = "Restore all hidden items?";
                builder.setPositiveButton(R.string.restore_all, new DialogClickListener(owner, 4))
                       .setNegativeButton(R.string.cancel)
                       .show();
                break;
            }
        }
    }
}
