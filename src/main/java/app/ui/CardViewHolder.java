/*
 * RecyclerView holder that keeps only the item view and caches no child views.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
   public CardViewHolder(View view) {
      super(view);
   }
}
