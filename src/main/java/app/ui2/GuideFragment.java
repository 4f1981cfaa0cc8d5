/*
 * Builds the help screen. onCreateView wires the back, expand-all, search-clear and language
 * buttons to ToolbarClickListener by numeric id and the search box to SearchTextWatcher, then
 * loads the French rows. applyLanguage refills the adapter's item list from the FR or EN table,
 * resets the expand-all state and runs the current search again. It uses guideAdapter,
 * toggleAllButton and searchEditText, so these must be assigned before it is called.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.iptvnova.R;
import com.zallavo.iptvnova.model.GuideItem;

import java.util.ArrayList;

import app.ui.MultiTypeAdapter;
import app.ui.SearchTextWatcher;

/**
 * User guide (help screen): one expandable card per feature, searchable, in the chosen language.
 */
public class GuideFragment extends Fragment {
    /**
     * Tracks the expand-all toggle. applyLanguage resets it to false together with the button
     * label.
     */
    public boolean allExpanded = false;
    public MultiTypeAdapter guideAdapter;
    public Button toggleAllButton;
    public EditText searchEditText;
    public View searchButton;

    /**
     * Position i maps to ToolbarClickListener id i + 3, so reordering this array changes which
     * language each button selects.
     */
    private static final int[] LANGUAGE_BUTTONS = {R.id.guide_lang_fr, R.id.guide_lang_en, R.id.guide_lang_ar,
            R.id.guide_lang_es, R.id.guide_lang_pt, R.id.guide_lang_de, R.id.guide_lang_tr};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        toggleAllButton = view.findViewById(R.id.guide_toggle_all);
        searchEditText = view.findViewById(R.id.guide_search);
        searchButton = view.findViewById(R.id.guide_search_clear);
        RecyclerView list = view.findViewById(R.id.guide_list);
        guideAdapter = new MultiTypeAdapter(2);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(guideAdapter);
        view.findViewById(R.id.guide_back).setOnClickListener(new ToolbarClickListener(this, 0));
        toggleAllButton.setOnClickListener(new ToolbarClickListener(this, 1));
        searchButton.setOnClickListener(new ToolbarClickListener(this, 2));
        searchButton.setVisibility(View.GONE);
        // Language buttons use ids 3 to 9 of ToolbarClickListener: fr, en, ar, es, pt, de, tr.
        for (int i = 0; i < LANGUAGE_BUTTONS.length; i++) {
            view.findViewById(LANGUAGE_BUTTONS[i]).setOnClickListener(new ToolbarClickListener(this, i + 3));
        }
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, 5));
        // Runs last because applyLanguage needs the adapter, the toggle button and the search box
        // assigned above. French is the starting language.
        applyLanguage("fr");
        return view;
    }

    /**
     * Shows the guide in the given language; languages without their own text show the English
     * one. The current search is applied again.
     */
    public final void applyLanguage(String code) {
        // The adapter's item list is cast to a raw ArrayList and edited in place, so the adapter
        // keeps the same list object with new rows.
        ArrayList all = (ArrayList) guideAdapter.items;
        all.clear();
        // Only fr has its own table; every other code, including en, ar, es, pt, de and tr, gets
        // EN.
        String[][] rows = "fr".equals(code) ? FR : EN;
        // Each row must hold at least seven strings, in the order GuideItem takes them. A shorter
        // row throws ArrayIndexOutOfBoundsException.
        for (String[] r : rows) all.add(new GuideItem(r[0], r[1], r[2], r[3], r[4], r[5], r[6]));
        allExpanded = false;
        // The label is reset to the same text whatever language is chosen, matching allExpanded
        // being false.
        toggleAllButton.setText("Tout ouvrir");
        // Filtering again keeps the rows matching the current search after a language switch.
        guideAdapter.filter(searchEditText.getText().toString());
    }

    /**
     * Each row holds seven strings: an id, an emoji, a section, a title, two texts and a note that
     * is empty where there is none.
     */
    private static final String[][] FR = {
            {"live", "📺", "Live TV", "Chaînes en direct", "Regardez les chaînes de votre abonnement, classées par catégorie.", "Choisissez une catégorie puis une chaîne. Appui long sur une chaîne : favoris, verrouillage, multi-écran.", "Les puces 4K / FHD / HD / SD filtrent la liste."},
            {"epg", "🗓", "Live TV", "Guide des programmes", "Le programme en cours et à venir de chaque chaîne.", "Ouvrez une chaîne puis le bouton EPG. Touchez un programme à venir pour un rappel.", ""},
            {"replay", "⏪", "Replay", "Replay (Timeshift)", "Revoyez les programmes des 7 derniers jours sur les chaînes compatibles.", "Ouvrez Replay, choisissez une chaîne, un jour puis un programme.", ""},
            {"vod", "🎬", "Films & Séries", "Films et séries", "Le catalogue à la demande de votre abonnement.", "Parcourez les catégories ou utilisez la recherche.", ""},
            {"parental", "🔒", "Paramètres", "Contrôle parental", "Protégez des chaînes ou des catégories par un code PIN.", "Paramètres > Catégories > Code PIN parental.", ""},
    };

    /**
     * Rows mirror FR by position and id, with the texts in English.
     */
    private static final String[][] EN = {
            {"live", "📺", "Live TV", "Live channels", "Watch your subscription's channels, sorted by category.", "Pick a category, then a channel. Long-press a channel for favourites, lock and multi-screen.", "The 4K / FHD / HD / SD chips filter the list."},
            {"epg", "🗓", "Live TV", "Programme guide", "Current and upcoming programmes of each channel.", "Open a channel, then the EPG button. Tap an upcoming programme for a reminder.", ""},
            {"replay", "⏪", "Replay", "Replay (Timeshift)", "Watch programmes of the last 7 days on supported channels.", "Open Replay, pick a channel, a day and a programme.", ""},
            {"vod", "🎬", "Movies & Series", "Movies and series", "Your subscription's on-demand catalogue.", "Browse the categories or use search.", ""},
            {"parental", "🔒", "Settings", "Parental control", "Protect channels or categories with a PIN.", "Settings > Categories > Parental PIN.", ""},
    };
}
