/*
 * Holds an icon and a count label for one RecyclerView row; both fields stay null until set.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {
  public ImageView icon;
  public TextView  countLabel;
  public IconTextViewHolder(View itemView) { super(itemView); }
}
