/*
 * View holder for one Free TV channel row; its views are looked up once per inflated row, so each
 * bind only sets values.
 */
package app.channels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;

/**
 * One Free TV channel row: logo, name and the favourite star.
 */
public final class SettingsViewHolder extends RecyclerView.ViewHolder {
    public final ImageView logo;
    public final TextView title;
    public final ImageView favoriteIcon;

    public SettingsViewHolder(View view) {
        // The ids must exist in item_freetv_channel, the layout SettingsAdapter inflates; a
        // missing one leaves its field null.
        super(view);
        logo = view.findViewById(R.id.freetv_channel_logo);
        title = view.findViewById(R.id.freetv_channel_name);
        favoriteIcon = view.findViewById(R.id.freetv_channel_favorite);
    }
}
