/*
 * Builds the rules page in code. For each TajweedRule value, in enum order, three TextViews are
 * appended to rules_layout: the bold rule name in the rule's colour, its example run through
 * TextUtil.applyTajweed in the reader's Arabic font, size and colour, and the description in the
 * Urdu text colour. Nothing is cached, so the views are rebuilt each time the screen is created.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.mushaf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

/**
 * Lists the tajweed rules TextUtil colours: each one's name in its colour, a coloured example and
 * a short description.
 */
public class RulesActivity extends AppCompatActivity {

    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_rules);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Tajweed Rules");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout rulesLayout = findViewById(R.id.rules_layout);
        // Read once outside the loop because every description uses the same colour.
        int textColor = Settings.TextColor.getSelectedUrduTextColor(context);
        for (TextUtil.TajweedRule rule : TextUtil.TajweedRule.values()) {
            TextView name = new TextView(context);
            // The label is the enum constant's toString, which is its name unless the enum
            // overrides it.
            name.setText(rule.toString());
            name.setTextSize(20);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(rule.getColor(context));
            // Top padding of 24 pixels separates each rule from the previous rule's description.
            name.setPadding(0, 24, 0, 0);
            rulesLayout.addView(name);

            TextView example = new TextView(context);
            // The example is wrapped in a SpannableString so applyTajweed can add colour spans to
            // it.
            example.setText(TextUtil.applyTajweed(context, new SpannableString(rule.getExample())));
            example.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            // The example follows the saved Arabic font size preference.
            example.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            example.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));
            rulesLayout.addView(example);

            TextView description = new TextView(context);
            description.setText(rule.getDescription());
            description.setTextColor(textColor);
            rulesLayout.addView(description);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
