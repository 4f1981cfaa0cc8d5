/*
 * Restyles the rows of a String ArrayAdapter for MainActivity's language list. The closed spinner
 * view gets white bold text at size 14. Drop-down rows get white text at size 15, a background
 * drawable and density-scaled padding. Both overrides let the superclass inflate or reuse the row,
 * and they change it only when it is a TextView.
 */
package app.portal.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallavo.iptvnova.portal.MainActivity;

public final class MainLanguageAdapter extends ArrayAdapter<String> {
   public final MainActivity activity;

   /**
    * Both activity and context are MainActivity instances; the stored field is read only for
    * display metrics in getDropDownView.
    */
   public MainLanguageAdapter(MainActivity activity, MainActivity context, String[] languages) {
      super(context, 17367048, languages);
      this.activity = activity;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View v = super.getView(position, convertView, parent);
      if (v instanceof TextView) {
         TextView tv = (TextView)v;
         tv.setTextColor(-1);
         tv.setTextSize(14.0F);
         tv.setTypeface(null, 1);
      }

      return v;
   }

   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View v = super.getDropDownView(position, convertView, parent);
      if (v instanceof TextView) {
         TextView tv = (TextView)v;
         tv.setTextColor(-1);
         tv.setTextSize(15.0F);
         tv.setBackgroundResource(2131230916);
         MainActivity owner = this.activity;
         // Padding is given in dp, converted to pixels by screen density and truncated by the
         // cast: at density 2.0 this is 36 px horizontally and 24 px vertically.
         int padH = (int)(18.0F * owner.getResources().getDisplayMetrics().density);
         owner = this.activity;
         int padV = (int)(12.0F * owner.getResources().getDisplayMetrics().density);
         tv.setPadding(padH, padV, padH, padV);
      }

      return v;
   }
}
