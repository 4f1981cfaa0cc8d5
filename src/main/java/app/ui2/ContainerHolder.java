/*
 * Recycler view holder whose container field is assigned by the caller after construction.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContainerHolder extends RecyclerView.ViewHolder {
   public FrameLayout container;

   public ContainerHolder(View view) {
      super(view);
   }
}
