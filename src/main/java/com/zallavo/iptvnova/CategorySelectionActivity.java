/*
 * Shows the VOD categories of one kind, movies or series, for the active profile. The categories
 * already saved as favourites for that profile are pre-selected. The kind comes from the "mode"
 * extra. Series categories are rewrapped as CategorySectionMovies, so one adapter list type holds
 * both kinds. The saved selection is read from the profiles table as a comma-separated id list and
 * becomes the adapter's secondary set. Confirming goes to ClickHandler with code 5, which receives
 * this activity.
 */
package com.zallavo.iptvnova;

import app.profile.ActiveProfileHolder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.activity.EdgeToEdge;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.model.CategorySectionMovies;
import com.zallavo.iptvnova.model.CategorySectionSeries;

import app.ui.FocusScaleListener;
import app.ui.MultiTypeAdapter;

import app.actions.ClickHandler;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DataHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CategorySelectionActivity extends AppCompatActivity {

    public String mode = "movies";
    public DataHelper dataHelper;
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Button confirmButton;

    @Override
    public final void attachBaseContext(Context base) { super.attachBaseContext(app.util.AppUtils.applySavedLocale(base)); }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActiveProfileHolder.applyTheme(this);
        EdgeToEdge.enable(this);
        Window window = getWindow();
        ActiveProfileHolder.setStatusBar(window, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);
        // A missing extra gives "movies", and any value other than "series" also loads movie
        // categories below.
        mode = getIntent().getStringExtra("mode") != null ? getIntent().getStringExtra("mode") : "movies";
        dataHelper = DataHelper.getInstance(this);
        getSharedPreferences("app_prefs", MODE_PRIVATE);
        recyclerView = findViewById(R.id.recyclerView_category);
        confirmButton = findViewById(R.id.btn_confirm_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Charger les catégories
        ArrayList<CategorySectionMovies> categories = new ArrayList<>();
        if ("series".equals(mode)) {
            ArrayList<CategorySectionSeries> catsSeries = dataHelper.getVodSeriesCategories(false);
            for (CategorySectionSeries c : catsSeries) {
                // Each series category gets an empty list as its third argument so it fits the
                // movie-category list type.
                categories.add(new CategorySectionMovies(c.id, c.name, new ArrayList<>()));
            }
        } else {
            // Par défaut : affiche les catégories FILMS
            categories = dataHelper.getVodCategories(false);
        }

        Set<String> selectedIds = getSelectedCategoryIds(mode);

        MultiTypeAdapter categoryAdapter = new MultiTypeAdapter(1);
        categoryAdapter.items = categories;
        // The adapter gets its own copy of the ids, not the set returned by the query helper.
        categoryAdapter.secondary = new HashSet<>(selectedIds);
        adapter = categoryAdapter;
        recyclerView.setAdapter(categoryAdapter);
        confirmButton.setOnFocusChangeListener(new FocusScaleListener(2));

        confirmButton.setOnClickListener(new ClickHandler(this, 5));

        ActiveProfileHolder.applyWindowInsets(this);
    }

    /**
     * Reads the favourite column that matches the type for the row of the active profile id. A
     * missing row, a null value or an empty value gives an empty set.
     */
    private Set<String> getSelectedCategoryIds(String typeVal) {
        int profilId = ActiveProfileHolder.profileId;
        SQLiteDatabase database = dataHelper.getReadableDatabase();
        String column = "series".equals(typeVal) ? "fav_cats_series" : "fav_cats_movies";
        Set<String> selectedIds = new HashSet<>();

        // Only one of two fixed column names is concatenated into the SQL, while the profile id is
        // bound as a parameter. Try-with-resources closes the cursor.
        try (Cursor cursor = database.rawQuery("SELECT " + column + " FROM profiles WHERE id=?", new String[]{String.valueOf(profilId)})) {
            if (cursor.moveToFirst()) {
                String result = cursor.getString(0);
                if (result != null && !result.isEmpty()) {
                    // Entries are trimmed and blanks dropped, for example " 12, 7,,3 " gives
                    // {"12","7","3"}, and duplicates collapse in the set.
                    for (String id : result.split(",")) {
                        if (!id.trim().isEmpty()) selectedIds.add(id.trim());
                    }
                }
            }
        }
        return selectedIds;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActiveProfileHolder.applyTheme(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Insets are applied again each time the window regains focus.
            ActiveProfileHolder.applyWindowInsets(this);
        }
    }
}
