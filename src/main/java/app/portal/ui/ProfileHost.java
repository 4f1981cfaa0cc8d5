/*
 * Feeds a list view with one row per stored profile, each profile being a HashMap read through the
 * keys name, type and expiry_date. getView fills a new or recycled row, then attaches fresh
 * listeners to the card and its three buttons: a ProfileMenuClickListener with action 0 to 3 for
 * clicks, and key listeners that share two FocusRunnables per position for moving down and up. The
 * adapter keeps the activity, the profile list and the DataHelper instance for those listeners.
 * Its single-thread executor runs any tasks given to it one after another, in the order they were
 * submitted.
 */
package app.portal.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.portal.ProfileActivity;

import app.database.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rows of the profile screen: name, type and expiry of each stored profile. A click on the row
 * opens the profile; its buttons re-sync, edit or delete it. The D-pad moves between rows (up
 * and down) and along a row's buttons (left and right).
 */
public final class ProfileHost extends BaseAdapter {
    public final ProfileActivity activity;
    public final ArrayList profiles;
    public final ProfileActivity screen;
    public final DataHelper database;
    /** Runs the server calls started from the rows (e.g. deleting a playlist on the server). */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProfileHost(ProfileActivity activity, ArrayList profiles, ProfileActivity screen) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.profiles = profiles != null ? profiles : new ArrayList();
        this.screen = screen;
        this.database = DataHelper.getInstance(activity);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so a profile's id changes when a profile before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as is; every view and listener is set again below, so nothing
        // from the profile it showed before stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_profile, parent, false);
        HashMap item = (HashMap) profiles.get(position);

        TextView name = row.findViewById(R.id.profileName);
        TextView type = row.findViewById(R.id.profileType);
        TextView expiry = row.findViewById(R.id.profileExpiry);
        name.setText((CharSequence) item.get("name"));
        String typeValue = (String) item.get("type");
        // Locale.ROOT keeps the upper-casing independent of the device language; a missing type
        // shows as an empty label.
        type.setText(typeValue != null ? typeValue.toUpperCase(java.util.Locale.ROOT) : "");
        String expiryDate = (String) item.get("expiry_date");
        // A null, empty or whitespace-only expiry hides the line with GONE, so it takes no space
        // in the row; any other value is shown after "Expire : ".
        if (expiryDate != null && !expiryDate.trim().isEmpty()) {
            expiry.setVisibility(View.VISIBLE);
            expiry.setText("Expire : " + expiryDate);
        } else {
            expiry.setVisibility(View.GONE);
        }

        View card = row.findViewById(R.id.profileRow);
        View syncButton = row.findViewById(R.id.btnSyncProfile);
        View editButton = row.findViewById(R.id.btnEditProfile);
        View deleteButton = row.findViewById(R.id.btnDeleteProfile);

        // Listeners are replaced on every bind, so a reused row acts on the profile now at its
        // position and not on the one it showed before.
        card.setOnClickListener(new ProfileMenuClickListener(this, item, 0));
        syncButton.setOnClickListener(new ProfileMenuClickListener(this, item, 1));
        editButton.setOnClickListener(new ProfileMenuClickListener(this, item, 2));
        deleteButton.setOnClickListener(new ProfileMenuClickListener(this, item, 3));

        // The same down and up runnables, kinds 0 and 1 for this position, are shared by all four
        // views of the row.
        FocusRunnable down = new FocusRunnable(this, position, 0);
        FocusRunnable up = new FocusRunnable(this, position, 1);
        card.setOnKeyListener(new DpadKeyListener(this, syncButton, down, up, item));
        // Horizontal neighbours follow the order card, sync, edit, delete: sync gets the card and
        // edit, edit gets sync and delete, and delete only gets edit.
        syncButton.setOnKeyListener(new FocusKeyListener(this, card, editButton, down, position, up, 0));
        editButton.setOnKeyListener(new FocusKeyListener(this, syncButton, deleteButton, down, position, up, 1));
        deleteButton.setOnKeyListener(new DpadFocusKeyListener(this, editButton, down, position, up));

        // One hover listener instance serves all four views.
        HoverFocusListener hover = new HoverFocusListener(0);
        card.setOnHoverListener(hover);
        syncButton.setOnHoverListener(hover);
        editButton.setOnHoverListener(hover);
        deleteButton.setOnHoverListener(hover);
        return row;
    }
}
