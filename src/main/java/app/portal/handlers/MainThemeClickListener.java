/*
 * Each instance belongs to one orientation card but holds both cards and their labels. Action 0
 * stores "portrait" and any other code stores "landscape" under app_orientation. The handler then
 * restyles the pair and has ActiveProfileHolder apply the orientation to the activity. A listener
 * only ever highlights its own chosenCard, so the two cards need listeners built with chosen and
 * other swapped.
 */
package app.portal.handlers;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zallavo.iptvnova.portal.MainActivity;

import app.profile.ActiveProfileHolder;

/**
 * Saves the chosen orientation, highlights the chosen card and dims the other one.
 */
public final class MainThemeClickListener implements View.OnClickListener {
   public final int action;
   public final MainActivity activity;
   public final SharedPreferences preferences;
   public final CardView chosenCard;
   public final TextView chosenLabel;
   public final CardView otherCard;
   public final TextView otherLabel;

   public MainThemeClickListener(MainActivity activity, SharedPreferences preferences, CardView chosenCard, TextView chosenLabel, CardView otherCard, TextView otherLabel, int i) {
      this.action = i;
      this.activity = activity;
      this.preferences = preferences;
      this.chosenCard = chosenCard;
      this.chosenLabel = chosenLabel;
      this.otherCard = otherCard;
      this.otherLabel = otherLabel;
   }

   @Override
   public void onClick(View view) {
      int action = this.action;
      MainActivity activity = this.activity;
      SharedPreferences preferences = this.preferences;
      CardView chosenCard = this.chosenCard;
      TextView chosenLabel = this.chosenLabel;
      CardView otherCard = this.otherCard;
      TextView otherLabel = this.otherLabel;
      switch (action) {
         case 0:
            activity.getClass();
            // apply() changes the in-memory preferences immediately, so a read of these same
            // preferences later in this handler already sees the new value.
            preferences.edit().putString("app_orientation", "portrait").apply();
            // Selected style is card #2A2F4A with a white (-1) bold label; unselected is card
            // #1E1F2B with a #8888AA normal-weight label. Both branches style the cards the same
            // way and differ only in the stored string.
            chosenCard.setCardBackgroundColor(Color.parseColor("#2A2F4A"));
            chosenLabel.setTextColor(-1);
            chosenLabel.setTypeface(null, 1);
            otherCard.setCardBackgroundColor(Color.parseColor("#1E1F2B"));
            otherLabel.setTextColor(Color.parseColor("#8888AA"));
            otherLabel.setTypeface(null, 0);
            // Runs last, after the stored value and both card styles have been updated.
            ActiveProfileHolder.applyOrientation(activity);
            return;
         default:
            activity.getClass();
            preferences.edit().putString("app_orientation", "landscape").apply();
            chosenCard.setCardBackgroundColor(Color.parseColor("#2A2F4A"));
            chosenLabel.setTextColor(-1);
            chosenLabel.setTypeface(null, 1);
            otherCard.setCardBackgroundColor(Color.parseColor("#1E1F2B"));
            otherLabel.setTextColor(Color.parseColor("#8888AA"));
            otherLabel.setTypeface(null, 0);
            ActiveProfileHolder.applyOrientation(activity);
      }
   }
}
