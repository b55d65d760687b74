/*
 * Picks a title and a body string resource from the "type" extra, falling back to the app
 * introduction when the extra is missing or unknown, then shows them in the toolbar and in one
 * TextView set in the default English font.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.main;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

/**
 * Shows one introduction text. The "type" extra picks it: "authorIntro", "tafseerIntro", and
 * anything else the app introduction.
 */
public class AboutActivity extends AppCompatActivity {

    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_about);

        String type = getIntent().getStringExtra("type");
        int titleId = R.string.about_app_title;
        int textId = R.string.about_app_text;
        // The constant comes first, so a missing (null) extra falls through to the defaults
        // without an exception.
        if ("authorIntro".equals(type)) {
            titleId = R.string.about_author_title;
            textId = R.string.about_author_text;
        } else if ("tafseerIntro".equals(type)) {
            titleId = R.string.about_tafseer_title;
            textId = R.string.about_tafseer_text;
        }
        loadToolbar(getString(titleId));
        TextView aboutText = findViewById(R.id.about_text);
        // setText with an int loads the string resource; textId is a resource id, not text.
        aboutText.setText(textId);
        aboutText.setTypeface(Settings.EnglishFont.getDefaultFont().getFont(context));
    }

    private void loadToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the call still goes on to the superclass, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
