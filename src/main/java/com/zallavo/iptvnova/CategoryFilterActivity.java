/*
 * Lets the user mark categories of one kind as shown or hidden. The kind is live, movies or
 * series, taken from the "filter_type" extra. onCreate loads every category of that kind from
 * DataHelper into allItems, copies them into filteredItems and hands that list to the adapter for
 * display. The search field, the select-all and deselect-all buttons, the confirm button and the
 * adapter's toggle callback are helper objects that receive this activity and an action code, so
 * they work through its public fields. updateButtonState keeps the confirm button enabled only
 * while the visible list has at least one entry.
 */
package com.zallavo.iptvnova;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CategoryFilterActionListener;
import app.category.ChannelItem;
import app.ui.FocusScaleListener;
import app.ui.MultiTypeAdapter;
import app.ui.SearchTextWatcher;

import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.CategorySectionSeries;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import app.database.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;

import retry.DelayedRetry;

public class CategoryFilterActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public DataHelper dataHelper;
    public String filterType;

    // ✅ Bouton unique
    public Button confirmButton;

    public EditText searchEditText;
    public final ArrayList<ChannelItem> allItems = new ArrayList<>();
    public final ArrayList<ChannelItem> filteredItems = new ArrayList<>();

    /**
     * The base context is replaced by the one AppUtils.applySavedLocale returns, so resource
     * lookups in this activity go through it.
     */
    @Override public final void attachBaseContext(Context base) { super.attachBaseContext(AppUtils.applySavedLocale(base)); }

    // Le bouton Enregistrer suit la liste affichée
    public final void updateButtonState() {
        // The button reflects whatever the list currently shows: all items while the search text
        // is empty, otherwise the filtered subset. An empty visible list disables the button.
        ArrayList<ChannelItem> list = searchEditText.getText().toString().isEmpty() ? allItems : filteredItems;
        confirmButton.setEnabled(!list.isEmpty());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme and edge-to-edge are set before super.onCreate and setContentView, so they are in
        // place when the layout is inflated.
        ActiveProfileHolder.applyTheme(this);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);
        ActiveProfileHolder.applyWindowInsets(this);

        filterType = getIntent().getStringExtra("filter_type");
        // A missing extra defaults to "live", and that value also picks the title and the category
        // source below.
        if (filterType == null) filterType = "live";

        dataHelper = DataHelper.getInstance(this);

        recyclerView  = findViewById(R.id.cf_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextView titleTv = findViewById(R.id.cf_tv_title);
        // Any other filter_type leaves the layout's own title and no categories loaded, so the
        // confirm button starts disabled.
        if      ("live".equals(filterType))   titleTv.setText(R.string.filter_live_categories);
        else if ("movies".equals(filterType)) titleTv.setText(R.string.filter_movie_categories);
        else if ("series".equals(filterType)) titleTv.setText(R.string.filter_series_categories);

        // Charger toutes les catégories
        allItems.clear();
        if ("live".equals(filterType)) {
            ArrayList<HashMap<String,String>> cats = dataHelper.getLiveCategories(true);
            for (HashMap<String,String> c : cats) {
                // Only the string "1" counts as hidden; null or any other value is treated as
                // visible. The third ChannelItem argument is true for visible categories.
                boolean hidden = "1".equals(c.get("is_hidden"));
                allItems.add(new ChannelItem(c.get("id"), c.get("name"), !hidden));
            }
        } else if ("movies".equals(filterType)) {
            ArrayList<CategorySectionMovies> cats = dataHelper.getVodCategories(true);
            for (CategorySectionMovies c : cats) allItems.add(new ChannelItem(c.id, c.name, !c.isHidden));
        } else if ("series".equals(filterType)) {
            ArrayList<CategorySectionSeries> cats = dataHelper.getVodSeriesCategories(true);
            for (CategorySectionSeries c : cats) allItems.add(new ChannelItem(c.id, c.name, !c.isHidden));
        }

        filteredItems.clear();
        // filteredItems is final and is the same list object given to the adapter, so rows follow
        // changes to its contents rather than a replaced list.
        filteredItems.addAll(allItems);

        // Every checkbox toggle re-evaluates the save button.
        adapter = new MultiTypeAdapter(filteredItems, new DelayedRetry(this, 17));
        recyclerView.setAdapter(adapter);

        // ✅ Initialise le bouton unique
        confirmButton = findViewById(R.id.cf_btn_confirm);
        // The second argument selects the action: 2 for confirm here, and 0 and 1 below for select
        // all and deselect all.
        confirmButton.setOnClickListener(new CategoryFilterActionListener(this, 2));

        searchEditText = findViewById(R.id.cf_et_search);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, 0));

        FocusScaleListener fsl = new FocusScaleListener(0);
        confirmButton.setOnFocusChangeListener(fsl);
        View btnAll  = findViewById(R.id.cf_btn_select_all);
        View btnNone = findViewById(R.id.cf_btn_deselect_all);
        if (btnAll  != null) btnAll .setOnFocusChangeListener(fsl);
        if (btnNone != null) btnNone.setOnFocusChangeListener(fsl);

        // Tout cocher
        btnAll.setOnClickListener(new CategoryFilterActionListener(this, 0));
        // Tout décocher
        btnNone.setOnClickListener(new CategoryFilterActionListener(this, 1));

        // Called once after loading so the button matches the initial list. With the search text
        // empty, allItems is the list checked.
        updateButtonState();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The theme is applied again on every resume, not only at creation.
        ActiveProfileHolder.applyTheme(this);
    }

}
