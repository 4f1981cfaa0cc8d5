/*
 * View holder for a movie or series tile; the adapter fills poster and title from the inflated
 * layout.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PosterHolder extends RecyclerView.ViewHolder {
   public ImageView poster;
   public TextView title;

   public PosterHolder(View view) {
      super(view);
   }
}
