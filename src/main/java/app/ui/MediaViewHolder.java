/*
 * RecyclerView holder exposing public slots for a media row's views. The constructor fills none of
 * them, so each stays null until assigned from outside.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
   public ImageView posterView;
   public TextView subtitleView;
   public View container;
   public TextView titleView;
   public ImageView iconView;
   public ProgressBar progressBar;

   public MediaViewHolder(View view) {
      super(view);
   }
}
