/*
 * Serves two different targets stored as Object and cast according to the action. The target must
 * therefore be a MainActivity for action 0 and a DropDownDialog for any other action, or the first
 * selection throws ClassCastException. On the language spinner, the locale is applied and the
 * activity recreated only when the chosen code differs from the saved one, so picking the current
 * language again does nothing.
 */
package app.portal.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.zallavo.iptvnova.portal.MainActivity;

import app.util.AppUtils;
import widget.DropDownDialog;

/**
 * Action 0 switches the app language from the main screen spinner; other actions
 * re-enable list selection on a drop-down.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
   public final int action;
   public final Object target;

   private void ignoreSelection(AdapterView parent) {
   }

   private void ignoreDeselection(AdapterView parent) {
   }

   public SpinnerSelectionListener(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      switch (this.action) {
         case 0:
            MainActivity activity = (MainActivity)this.target;
            // the first callback comes from the initial selection, not from the user
            if (activity.isFirstLaunch) {
               activity.isFirstLaunch = false;
            } else {
               // languageCodes is indexed by spinner position, so it must stay parallel to the
               // adapter's entries.
               String code = activity.languageCodes[position];
               if (!code.equals(AppUtils.getSavedLanguage(activity))) {
                  AppUtils.setAppLocale(activity, code);
                  activity.recreate();
               }
            }

            return;
         default:
            // Position -1 means no item, and the list is left alone; otherwise the selection
            // highlight is shown again.
            if (position != -1 && ((DropDownDialog)this.target).dropDownList != null) {
               ((DropDownDialog)this.target).dropDownList.setListSelectionHidden(false);
            }

      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
      int action = this.action;
   }
}
