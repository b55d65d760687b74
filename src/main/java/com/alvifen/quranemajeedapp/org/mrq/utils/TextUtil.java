/*
 * Turns stored HTML strings into styled text for TextViews: plain rendering, tajweed colouring for
 * Arabic, bold digits, and search-word highlighting for translation and tafseer. fromHtml is the
 * shared first step. Each setter wraps its result in a SpannableStringBuilder, so spans and regex
 * matches refer to the rendered characters and not to the HTML tags. TajweedRule bundles each
 * rule's display texts and colour resource with a regex matched against that rendered text.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for the ayah, translation and note views. Texts are HTML (the mushaf and sajda
 * formatting adds tags); a plain newline is kept as a line break.
 */
public class TextUtil {

    /**
     * Arabic harakat and Quranic marks that may follow a letter.
     */
    private static final String MARKS = "[\u0610-\u061A\u064B-\u065F\u0670\u06D6-\u06ED]";

    /**
     * Tajweed rules that can be read off the letters themselves, one colour each. RulesActivity
     * lists them.
     */
    public enum TajweedRule {
        /**
         * Each pattern is a letter class, then any MARKS, then the sign the rule needs, then any
         * MARKS. This way a match covers the letter with all its marks, whichever order they are
         * stored in.
         */
        GHUNNA("Ghunna", "Noon or meem with shadda: nasal sound held for two counts.",
                "\u0625\u0650\u0646\u0651\u064E   \u062B\u064F\u0645\u0651\u064E",
                R.color.greenTextColor, "[\u0646\u0645]" + MARKS + "*\u0651" + MARKS + "*"),
        /**
         * Any marks may come before the required sign; marks after it are not part of the match
         * and stay uncoloured.
         */
        QALQALAH("Qalqalah", "\u0642 \u0637 \u0628 \u062C \u062F with sukun: the letter is echoed with a slight bounce.",
                "\u0642\u064E\u062F\u06E1 \u0623\u064E\u0641\u06E1\u0644\u064E\u062D\u064E   \u064A\u064E\u062C\u06E1\u0639\u064E\u0644\u064F",
                R.color.redTextColor, "[\u0642\u0637\u0628\u062C\u062F]" + MARKS + "*[\u0652\u06E1]"),
        /**
         * The alternation matches either a letter carrying the sign after its marks, or the single
         * code point after the bar on its own.
         */
        MADD("Madd", "Letter with the madd sign: prolonged for four to six counts.",
                "\u0648\u064E\u0644\u064E\u0627 \u0671\u0644\u0636\u0651\u064E\u0627\u0653\u0644\u0651\u0650\u064A\u0646\u064E",
                R.color.blueTextColor, "[\u0621-\u064A\u0671]" + MARKS + "*\u0653|\u0622");

        private final String name;
        private final String description;
        private final String example;
        private final int colorResource;
        private final Pattern pattern;

        TajweedRule(String name, String description, String example, int colorResource, String regex) {
            this.name = name;
            this.description = description;
            this.example = example;
            this.colorResource = colorResource;
            // Compiled once per constant and reused by every applyTajweed call.
            this.pattern = Pattern.compile(regex);
        }

        @Override
        public String toString() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getExample() {
            return example;
        }

        /**
         * The colour is looked up through the context on each call; applyTajweed calls this once
         * per match.
         */
        public int getColor(Context context) {
            return ContextCompat.getColor(context, colorResource);
        }
    }

    /**
     * Both null and whitespace-only text count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void setHtmlText(TextView textView, String text) {
        textView.setText(fromHtml(text));
    }

    /**
     * Renders the HTML and, while tajweed is shown, colours the tajweed rules.
     */
    public static void setArabicText(Context context, TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fromHtml(text));
        // The setting is read on each call, so a change takes effect the next time text is set.
        if (Settings.AyahShowHide.showTajweed(context)) {
            applyTajweed(context, builder);
        }
        textView.setText(builder);
    }

    /**
     * Colours every match of every tajweed rule in the given text.
     */
    public static Spannable applyTajweed(Context context, Spannable text) {
        // Rules are matched in enum order on the same text; spans never change the characters, so
        // earlier rules do not affect later matches.
        for (TajweedRule rule : TajweedRule.values()) {
            Matcher matcher = rule.pattern.matcher(text);
            while (matcher.find()) {
                // A new span object is needed for each match, because setting the same object
                // again moves it instead of adding a range.
                text.setSpan(new ForegroundColorSpan(rule.getColor(context)), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static void setTranslation(Context context, AyahQueryDTO queryDTO, String text, TextView textView) {
        setHighlightedText(context, queryDTO, text, textView);
    }

    public static void setTafseer(Context context, AyahQueryDTO queryDTO, String text, TextView textView) {
        setHighlightedText(context, queryDTO, text, textView);
    }

    /**
     * Sets the text with each run of digits in bold.
     */
    public static void setTextWithFormattedNumbers(TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Example: "Surah 2 verse 255" gets "2" and "255" in bold.
        Matcher matcher = Pattern.compile("\\d+").matcher(builder);
        while (matcher.find()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    /**
     * Renders the HTML; with a search query, each of its words is shown bold in the highlight
     * colour wherever it occurs (case ignored).
     */
    private static void setHighlightedText(Context context, AyahQueryDTO queryDTO, String text, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fromHtml(text));
        if (queryDTO != null && !isEmpty(queryDTO.getQuery())) {
            // Both the text and the query are lowercased with Locale.ROOT, so matching ignores
            // case whatever the device locale is.
            String content = builder.toString().toLowerCase(Locale.ROOT);
            int color = ContextCompat.getColor(context, R.color.orangeTextColor);
            for (String word : queryDTO.getQuery().trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                // The search resumes after each match, so "aa" in "aaaa" marks positions 0 and 2.
                // A word also matches inside longer words, as "all" does in "fallen".
                for (int start = content.indexOf(word); start >= 0; start = content.indexOf(word, start + word.length())) {
                    builder.setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(builder);
    }

    public static Spanned fromHtml(String text) {
        // Null becomes empty text; "a\nb" becomes "a<br>b" and so renders as two lines.
        return HtmlCompat.fromHtml(text == null ? "" : text.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
