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
   public final CardView portraitCard;
   public final TextView portraitLabel;
   public final CardView landscapeCard;
   public final TextView landscapeLabel;

   /**
    * i selects what is saved: 0 stores "portrait" and any other value stores "landscape".
    */
   public MainThemeClickListener(MainActivity activity, SharedPreferences preferences, CardView portraitCard, TextView portraitLabel, CardView landscapeCard, TextView landscapeLabel, int i) {
      this.action = i;
      this.activity = activity;
      this.preferences = preferences;
      this.portraitCard = portraitCard;
      this.portraitLabel = portraitLabel;
      this.landscapeCard = landscapeCard;
      this.landscapeLabel = landscapeLabel;
   }

   @Override
   public void onClick(View view) {
      int action = this.action;
      MainActivity activity = this.activity;
      SharedPreferences preferences = this.preferences;
      CardView portraitCard = this.portraitCard;
      TextView portraitLabel = this.portraitLabel;
      CardView landscapeCard = this.landscapeCard;
      TextView landscapeLabel = this.landscapeLabel;
      int flag;
      switch (action) {
         case 0:
            flag = MainActivity.DEFAULT_FLAGS;
            // The result is unused, but a null activity throws NullPointerException here.
            activity.getClass();
            // apply() updates the in-memory value before returning and writes to disk later.
            preferences.edit().putString("app_orientation", "portrait").apply();
            portraitCard.setCardBackgroundColor(Color.parseColor("#2A2F4A"));
            // -1 is opaque white. Typeface style 1 is bold and 0 is normal.
            portraitLabel.setTextColor(-1);
            portraitLabel.setTypeface(null, 1);
            landscapeCard.setCardBackgroundColor(Color.parseColor("#1E1F2B"));
            landscapeLabel.setTextColor(Color.parseColor("#8888AA"));
            landscapeLabel.setTypeface(null, 0);
            // The orientation is applied only after the preference has been saved.
            ActiveProfileHolder.applyOrientation(activity);
            return;
         default:
            flag = MainActivity.DEFAULT_FLAGS;
            activity.getClass();
            preferences.edit().putString("app_orientation", "landscape").apply();
            portraitCard.setCardBackgroundColor(Color.parseColor("#2A2F4A"));
            portraitLabel.setTextColor(-1);
            portraitLabel.setTypeface(null, 1);
            landscapeCard.setCardBackgroundColor(Color.parseColor("#1E1F2B"));
            landscapeLabel.setTextColor(Color.parseColor("#8888AA"));
            landscapeLabel.setTypeface(null, 0);
            ActiveProfileHolder.applyOrientation(activity);
      }
   }
}
