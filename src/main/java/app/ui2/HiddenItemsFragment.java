/*
 * Lists hidden entries from DataHelper in one of two modes and offers a restore-all action. Each
 * button gets a FilterClickListener; setVisibleMode records the mode, dims the inactive button and
 * calls refreshList, which reloads the adapter from the store.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;

import java.util.ArrayList;

import app.database.DataHelper;
import app.ui.MultiTypeAdapter;

public class HiddenItemsFragment extends Fragment {
    public DataHelper appStore;
    public MultiTypeAdapter adapter;
    /**
     * true makes refreshList show hidden channels, false hidden categories.
     */
    public boolean showVisible = true;
    
    public Button visibleButton;
    public Button hiddenButton;
    public Button restoreButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hidden_items, container, false);
        appStore = DataHelper.getInstance(requireContext());
        
        RecyclerView rv = root.findViewById(R.id.hidden_recycler);
        visibleButton = root.findViewById(R.id.visible_button);
        hiddenButton = root.findViewById(R.id.hidden_button);
        restoreButton = root.findViewById(R.id.restore_button);

        requireContext();
        rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        
        adapter = new MultiTypeAdapter(this);
        rv.setAdapter(adapter);

        visibleButton.setOnClickListener(new FilterClickListener(this, 0));
        hiddenButton.setOnClickListener(new FilterClickListener(this, 1));
        restoreButton.setOnClickListener(new FilterClickListener(this, 2));

        // Starts in channel mode; this must come after the buttons are bound, since setVisibleMode
        // sets their alpha.
        setVisibleMode(true);
        
        return root;
    }

    public final void setVisibleMode(boolean visible) {
        showVisible = visible;
        // The active mode's button at full opacity, the other at half.
        visibleButton.setAlpha(visible ? 1.0f : 0.5f);
        hiddenButton.setAlpha(visible ? 0.5f : 1.0f);
        refreshList();
    }

    public final void refreshList() {
        if (showVisible) {
            ArrayList<?> channels = appStore.getHiddenChannels();
            // The store's list is copied into a new list for the adapter, and a full refresh
            // follows because the whole list is replaced.
            adapter.items = new ArrayList<>(channels);
            adapter.notifyDataSetChanged();
            // Restore is shown only when the current mode has something to restore.
            restoreButton.setVisibility(channels.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            ArrayList<?> categories = appStore.getHiddenCategories();
            adapter.items = new ArrayList<>(categories);
            adapter.notifyDataSetChanged();
            restoreButton.setVisibility(categories.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
