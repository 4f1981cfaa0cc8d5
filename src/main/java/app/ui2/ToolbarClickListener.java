/*
 * Runs one of several GuideFragment actions chosen by the actionId fixed at construction. Id 0
 * navigates back, 1 expands or collapses every guide item, 2 clears the search text, and every
 * other id picks a language code that is passed to applyLanguage.
 */
package app.ui2;

import android.view.View;

import app.ui.MultiTypeAdapter;
import com.zallavo.iptvnova.model.GuideItem;

import java.util.ArrayList;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int actionId;
    public final GuideFragment host;

    public ToolbarClickListener(GuideFragment host, int actionId) {
        this.actionId = actionId;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        String langCode;
        switch (actionId) {
            case 0:
                // The parent fragment manager's back stack is popped when it has entries; the
                // activity's back press is used only when the stack is empty and the fragment is
                // still attached.
                if (host.getParentFragmentManager().getBackStackEntryCount() > 0) {
                    host.getParentFragmentManager().popBackStack();
                } else if (host.getActivity() != null) {
                    host.getActivity().onBackPressed();
                }
                return;
            case 1:
                // The flag is flipped first and then written to every item, so rows opened or
                // closed one by one all end in the same state; the button label then names the
                // next action, "Tout fermer" when everything is open.
                host.allExpanded = !host.allExpanded;
                MultiTypeAdapter adapter = host.guideAdapter;
                // Unchecked cast: adapter.secondary must hold only GuideItem, or the loop throws
                // ClassCastException.
                for (GuideItem item : (ArrayList<GuideItem>) adapter.secondary) {
                    item.isExpanded = host.allExpanded;
                }
                adapter.notifyDataSetChanged();
                host.toggleAllButton.setText(host.allExpanded ? "Tout fermer" : "Tout ouvrir");
                return;
            case 2:
                host.searchEditText.setText("");
                return;
            // Cases 3 to 8 and default break instead of returning, so only they reach
            // applyLanguage.
            case 3:
                langCode = "fr";
                break;
            case 4:
                langCode = "en";
                break;
            case 5:
                langCode = "ar";
                break;
            case 6:
                langCode = "es";
                break;
            case 7:
                langCode = "pt";
                break;
            case 8:
                langCode = "de";
                break;
            // Any id outside 0 to 8, negatives included, lands here and picks "tr".
            default:
                langCode = "tr";
                break;
        }
        host.applyLanguage(langCode);
    }
}
