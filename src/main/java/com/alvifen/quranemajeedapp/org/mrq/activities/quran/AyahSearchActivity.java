/*
 * Searches the ayat and lists the hits. onCreate reads an optional surahNumber extra and sets up
 * the toolbar, the search field with its suggestion dropdown, and the result list. search passes
 * the trimmed query to AyahTextService.searchAyat and shows the results through
 * SearchResultAdapter, which carries an AyahQueryDTO for the query. A tapped row calls openResult,
 * which starts the slider or list reading screen. Suggestions are saved by search when auto save
 * is on and by openResult when it is off, because the two checks are opposite.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.utils.SearchSuggestionUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the Arabic text and the selected translation, in the whole Quran (extra "source"
 * "quran") or in one surah (String extra "surahNumber"). A result opens its ayah with the query
 * as the "queryDTO" extra, so the reading screen highlights it.
 */
public class AyahSearchActivity extends AppCompatActivity {

    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();
    /**
     * Null searches the whole Quran.
     */
    private Integer surahNumber;
    private AutoCompleteTextView searchText;
    private TextView searchInfo;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_ayah_search);
        String surah = getIntent().getStringExtra("surahNumber");
        // A missing extra leaves null, so the search covers the whole Quran. A non-numeric value
        // throws NumberFormatException.
        surahNumber = surah == null ? null : Integer.parseInt(surah);
        initToolbar();
        initSearchField();
        recyclerView = findViewById(R.id.search_results);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchInfo = findViewById(R.id.search_info);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title shows which scope is searched, for example "Search Surah 18".
            actionBar.setTitle(surahNumber == null ? "Search Quran" : "Search Surah " + surahNumber);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void initSearchField() {
        searchText = findViewById(R.id.search_text);
        searchText.setHint("Search Arabic text or translation");
        loadSuggestions();
        // Only the keyboard's search action runs a search. Other actions return false and keep
        // their default handling.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_button).setOnClickListener(v -> search());
    }

    private void loadSuggestions() {
        // The suggestion array is read from storage again on each call, so a newly saved query
        // appears in the dropdown.
        SearchSuggestionUtil.setSuggestionFieldAdapter(context, searchText, SearchSuggestionUtil.getAyahSearchSuggestionArray(context));
    }

    /**
     * The query is kept as a suggestion at every search when auto save is enabled, otherwise only
     * when one of its results is opened.
     */
    private void saveSuggestion(String query) {
        SearchSuggestionUtil.saveAyahSearchSuggestion(context, query);
        loadSuggestions();
    }

    private void search() {
        // A query of spaces only trims to empty and is rejected with a toast.
        String query = searchText.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(context, "Please enter text to search", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dropdown is closed so it does not cover the results.
        searchText.dismissDropDown();
        List<Ayah> results = textService.searchAyat(context, query, surahNumber);
        if (Settings.EnableDisable.autoSaveSearchEnabled(context)) saveSuggestion(query);
        // With 3 hits the line reads "Results found: 3"; with none it quotes the query.
        searchInfo.setText(results.isEmpty() ? "No result found for \"" + query + "\"" : "Results found: " + results.size());
        // A new adapter per search replaces the old results outright.
        recyclerView.setAdapter(new SearchResultAdapter(results, new AyahQueryDTO(query)));
    }

    private void openResult(Ayah ayah, AyahQueryDTO queryDTO) {
        // With auto save on, the query was already saved in search, so this saves only when auto
        // save is off.
        if (!Settings.EnableDisable.autoSaveSearchEnabled(context)) saveSuggestion(queryDTO.getQuery());
        // The same layout setting as the surah index decides between the slider and the list
        // screen.
        Intent intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
        intent.putExtra("surahNumber", ayah.getSurahNumber().toString());
        intent.putExtra("ayahNumber", ayah.getAyahNumber().toString());
        intent.putExtra("queryDTO", queryDTO);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per found ayah: surah name and "surah:ayah", then the translation when the query is
     * in it, the Arabic text otherwise.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

        private final List<Ayah> results;
        private final AyahQueryDTO queryDTO;
        /**
         * Fonts are looked up once per adapter and reused for every row.
         */
        private final WordSettings fonts = new WordSettings(context);

        SearchResultAdapter(List<Ayah> results, AyahQueryDTO queryDTO) {
            // A null result list becomes empty, so getItemCount returns 0 instead of throwing.
            this.results = results == null ? new ArrayList<>() : results;
            this.queryDTO = queryDTO;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Ayah ayah = results.get(position);
            holder.heading.setText(ayah.getSurahName() + "  " + ayah.getSurahNumber() + ":" + ayah.getAyahNumber());
            String translation = ayah.getTranslation();
            // The match ignores case, so the query "Mercy" finds a translation containing "mercy".
            // A null translation or a miss means the hit was in the Arabic text, which is shown
            // instead.
            if (translation != null && translation.toLowerCase().contains(queryDTO.getQuery().toLowerCase())) {
                holder.text.setTypeface(fonts.getUrduFont());
                TextUtil.setTranslation(context, queryDTO, translation, holder.text);
            } else {
                holder.text.setTypeface(fonts.getArabicFont());
                TextUtil.setArabicText(context, holder.text, ayah.getAyahText(context));
            }
            // Set on every bind, because recycled holders would otherwise keep the previous ayah's
            // listener.
            holder.itemView.setOnClickListener(v -> openResult(ayah, queryDTO));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView heading;
            final TextView text;

            ViewHolder(View itemView) {
                super(itemView);
                heading = itemView.findViewById(R.id.search_result_heading);
                text = itemView.findViewById(R.id.search_result_text);
            }
        }
    }
}
