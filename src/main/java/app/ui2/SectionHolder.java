/*
 * Recycler view holder with icon, title and subtitle views, all null until a caller assigns them
 * after construction.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionHolder extends RecyclerView.ViewHolder {
   public ImageView iconView;
   public TextView subtitleView;
   public TextView titleView;

   public SectionHolder(View view) {
      super(view);
   }
}
