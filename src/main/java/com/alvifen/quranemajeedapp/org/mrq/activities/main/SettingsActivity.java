/*
 * Shows one spinner per reading preference, each preset from its stored value, next to Arabic,
 * Urdu and word-by-word sample texts that preview the choices. All spinners share one listener,
 * onItemSelected, which tells them apart by view id, writes the chosen option through
 * PreferenceUtil and refreshes the preview it affects. Options are stored as the option strings
 * themselves, except font sizes, which are parsed to integers first. A theme change finishes and
 * restarts the screen so that onCreate sets up the new theme, and the drop-down styling follows
 * the dark flag read there.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.ArabicFont;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.AyahShowHide;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.Layout;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.Reciter;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.TextColor;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.Theme;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.Translation;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.UrduFont;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.ViewMode;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.WordsColor;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings.WordsStyle;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private final Context context = this;
    private TextView textDemoArabic, textDemoUrdu, wordByWordDemo;
    private RelativeLayout wordsOptionsLayout;

    /**
     * Read once in onCreate; a theme change restarts the activity, so the flag matches the theme
     * in use while the screen is open.
     */
    private boolean darkTheme;
    /**
     * Row layout of every closed spinner; only the drop-down rows differ between spinners.
     */
    private final int spinnerItemResource = R.layout.spinner_item_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_settings);
        darkTheme = Settings.Theme.isDarkTheme(context);
        loadToolbar();
        textDemoArabic = findViewById(R.id.text_demo);
        textDemoUrdu = findViewById(R.id.urdu_text_demo);
        wordByWordDemo = findViewById(R.id.words_demo);
        wordsOptionsLayout = findViewById(R.id.words_options_layout);

        textDemoArabic.setTypeface(Settings.ArabicFont.getSelectedFont(context));
        textDemoUrdu.setTypeface(Settings.UrduFont.getSelectedFont(context));
        // The demo texts are styled from the stored preferences first, so they match the saved
        // settings as soon as the screen opens.
        textDemoArabic.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
        int urduTextFontSize = PreferenceUtil.getUrduTextFontSize(context);
        textDemoUrdu.setTextSize(urduTextFontSize);
        // The word-by-word demo shares the Urdu font size, both here and when that size is
        // changed.
        wordByWordDemo.setTextSize(urduTextFontSize);
        showWordByWordDemo();

        // Font sizes use the integer overload; all other spinners match a stored string against
        // their option list.
        initializeFontSizeSpinner(R.id.arabic_font_size_spinner, PreferenceUtil.getArabicTextFontSize(context));
        initializeFontSizeSpinner(R.id.urdu_font_size_spinner, PreferenceUtil.getUrduTextFontSize(context));

        initializeSpinner(R.id.arabic_font_spinner, ArabicFont.getOptions(), PreferenceUtil.getArabicFont(context));
        initializeSpinner(R.id.layout_spinner, Layout.getOptions(), PreferenceUtil.getLayout(context));
        initializeSpinner(R.id.theme_spinner, Theme.getOptions(), PreferenceUtil.getTheme(context));
        initializeSpinner(R.id.urdu_font_spinner, UrduFont.getOptions(), PreferenceUtil.getUrduFont(context));
        initializeSpinner(R.id.arabic_text_color_spinner, TextColor.getOptions(), PreferenceUtil.getArabicTextColor(context));
        initializeSpinner(R.id.urdu_text_color_spinner, TextColor.getOptions(), PreferenceUtil.getUrduTextColor(context));
        initializeSpinner(R.id.tafseer_text_color_spinner, TextColor.getOptions(), PreferenceUtil.getTafseerTextColor(context));
        initializeSpinner(R.id.show_words_spinner, AyahShowHide.getOptions(), PreferenceUtil.getShowWords(context));
        initializeSpinner(R.id.words_color_spinner, WordsColor.getOptions(), PreferenceUtil.getWordsColor(context));
        initializeSpinner(R.id.words_style_spinner, WordsStyle.getOptions(), PreferenceUtil.getWordsStyle(context));
        initializeSpinner(R.id.tajweed_options_spinner, AyahShowHide.getOptions(), PreferenceUtil.getShowTajweed(context));
        initializeSpinner(R.id.auto_scroll_options_spinner, AyahShowHide.getOptions(), PreferenceUtil.getShowAutoScroll(context));
        initializeSpinner(R.id.reciter_options_spinner, Reciter.getOptions(), PreferenceUtil.getSelectedReciter(context));
        initializeSpinner(R.id.view_mode_spinner, ViewMode.getOptions(), PreferenceUtil.getViewMode(context));
        initializeSpinner(R.id.translation_spinner, Translation.getOptions(), PreferenceUtil.getTranslation(context));
    }

    private void showWordByWordDemo() {
        // Nothing is drawn while words are hidden, so the demo keeps whatever text it last had.
        if (!AyahShowHide.showWords(context)) {
            return;
        }
        WordSettings wordSettings = new WordSettings(context);
        // A fixed sample of four segments joined by pipe separators, each with a " : " between its
        // two parts, drawn by AyahUtil.showWordByWordTranslation using the current word settings.
        wordSettings.setVariables(wordByWordDemo, "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f : \u062a\u0645\u0627\u0645 \u062a\u0639\u0631\u06cc\u0641\u06cc\u06ba" +
                "   |  " + "\u0644\u0650\u0644\u0651\u0670\u06c1\u0650 : \u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0644\u06cc\u06d2" +
                "   |  " + "\u0631\u064e\u0628\u0650\u0651 : \u0631\u0628" +
                "   |  " + "\u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e : \u062a\u0645\u0627\u0645 \u062c\u06c1\u0627\u0646");
        AyahUtil.showWordByWordTranslation(wordSettings);
    }

    private void loadToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The up arrow closes this screen; MainActivity then restarts itself in onRestart because
        // it flagged the trip to settings.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeFontSizeSpinner(int spinnerId, int defaultSize) {
        List<String> list = new ArrayList<>();
        // Builds the 49 options "12" to "60", so the index is the size minus 12: a stored size of
        // 18 selects index 6, which is "18".
        for (int i = 12; i <= 60; i++) {
            list.add(i + "");
        }
        int selectedIndex = defaultSize - 12;
        initializeFontSizeSpinner(spinnerId, list, selectedIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initializeSpinner(int spinnerId, List<String> list, String value) {
        Spinner spinner = findViewById(spinnerId);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, spinnerItemResource, list);
        // Dark themes get a dark drop-down row layout and all others a light one.
        int spinnerDropDownView = darkTheme ?
                R.layout.spinner_item_dark : R.layout.spinner_item_light;
        dataAdapter.setDropDownViewResource(spinnerDropDownView);
        spinner.setAdapter(dataAdapter);
        // indexOf gives the position of the stored string, or -1 when it is not among the options.
        int selectedIndex = list.indexOf(value);
        spinner.setSelection(selectedIndex);
    }

    private void initializeFontSizeSpinner(int spinnerId, List<String> list, int selectionIndex) {
        Spinner spinner = findViewById(spinnerId);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, spinnerItemResource, list);
        // Font-size spinners use the platform drop-down row instead of the themed ones.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(selectionIndex);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The adapters hold strings, so the item text is the option value that gets stored.
        String selectedItem = parent.getItemAtPosition(position).toString();
        int spinnerId = parent.getId();


        if (R.id.arabic_font_spinner == spinnerId) {
            PreferenceUtil.setArabicFont(context, selectedItem);
            textDemoArabic.setTypeface(Settings.ArabicFont.getSelectedFont(context));
        } else if (R.id.urdu_font_spinner == spinnerId) {
            PreferenceUtil.setUrduFont(context, selectedItem);
            textDemoUrdu.setTypeface(Settings.UrduFont.getSelectedFont(context));
        } else if (R.id.arabic_font_size_spinner == spinnerId) {
            // Saved as an int and read back, so the demo shows exactly the stored size.
            PreferenceUtil.setArabicTextFontSize(context, Integer.parseInt(selectedItem));
            textDemoArabic.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
        } else if (R.id.urdu_font_size_spinner == spinnerId) {
            PreferenceUtil.setUrduTextFontSize(context, Integer.parseInt(selectedItem));
            int urduTextFontSize = PreferenceUtil.getUrduTextFontSize(context);
            textDemoUrdu.setTextSize(urduTextFontSize);
            wordByWordDemo.setTextSize(urduTextFontSize);
        } else if (R.id.layout_spinner == spinnerId) {
            PreferenceUtil.setLayout(context, selectedItem);
        } else if (R.id.theme_spinner == spinnerId) {
            // Read before saving, so the restart below happens only when the value really changes;
            // a spinner also reports its first selection, which stores the same theme again and
            // must not restart the screen.
            String oldTheme = PreferenceUtil.getTheme(context);
            PreferenceUtil.setTheme(context, selectedItem);
            // DARK, NIGHT and DUSK are remembered as the last dark theme, any other theme except
            // SYSTEM as the last light theme; SYSTEM updates neither.
            if (Theme.DARK.equals(selectedItem) || Theme.NIGHT.equals(selectedItem)
                    || Theme.DUSK.equals(selectedItem)) {
                PreferenceUtil.setLastSelectedDarkTheme(context, selectedItem);
            } else if (!Theme.SYSTEM.equals(selectedItem)) {
                PreferenceUtil.setLastSelectedLightTheme(context, selectedItem);
            }
            if (!PreferenceUtil.getTheme(context).equals(oldTheme)) {
                // Restarts with the same intent so that onCreate applies the new theme and
                // re-reads darkTheme.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        } else if (R.id.arabic_text_color_spinner == spinnerId) {
            PreferenceUtil.setArabicTextColor(context, selectedItem);
            textDemoArabic.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));
            // The word-by-word demo is redrawn after either text colour changes.
            showWordByWordDemo();
        } else if (R.id.urdu_text_color_spinner == spinnerId) {
            PreferenceUtil.setUrduTextColor(context, selectedItem);
            textDemoUrdu.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
            showWordByWordDemo();
        } else if (R.id.show_words_spinner == spinnerId) {
            PreferenceUtil.setShowWords(context, selectedItem);
            // Hides the word colour and style options when words are turned off; when they are
            // turned on, shows the options and redraws the demo, which showWordByWordDemo skips
            // while words are hidden.
            if (!AyahShowHide.showWords(context)) {
                wordsOptionsLayout.setVisibility(View.GONE);
            } else {
                wordsOptionsLayout.setVisibility(View.VISIBLE);
                showWordByWordDemo();
            }
        } else if (R.id.words_color_spinner == spinnerId) {
            PreferenceUtil.setWordsColor(context, selectedItem);
            showWordByWordDemo();
        } else if (R.id.words_style_spinner == spinnerId) {
            PreferenceUtil.setWordsStyle(context, selectedItem);
            showWordByWordDemo();
        } else if (R.id.auto_scroll_options_spinner == spinnerId) {
            // These options have no preview on this screen; they are only saved.
            PreferenceUtil.setShowAutoScroll(context, selectedItem);
        } else if (R.id.tajweed_options_spinner == spinnerId) {
            PreferenceUtil.setShowTajweed(context, selectedItem);
        } else if (R.id.reciter_options_spinner == spinnerId) {
            PreferenceUtil.setReciter(context, selectedItem);
        } else if (R.id.view_mode_spinner == spinnerId) {
            PreferenceUtil.setViewMode(context, selectedItem);
        } else if (R.id.tafseer_text_color_spinner == spinnerId) {
            PreferenceUtil.setTafseerTextColor(context, selectedItem);
        } else if (R.id.translation_spinner == spinnerId) {
            PreferenceUtil.setTranslation(context, selectedItem);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
