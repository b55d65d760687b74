/*
 * Shares or copies a chosen range of ayat. A dialog holds fields for the first and last ayah and a
 * CopyShareMultiple spinner. On OK the range is checked, getText builds the text, and the selected
 * option decides whether it goes to the clipboard or to a share chooser. getText loads the whole
 * surah from AyahTextService and keeps only the range. Its Arabic lines use the selected
 * ArabicFont share format, and the translation's HTML is rendered to plain text.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;

/**
 * Shares or copies a range of ayat of one surah.
 */
public class ShareUtil {

    /**
     * Asks for the first and last ayah and a CopyShareMultiple option. A range that is empty,
     * reversed or outside 1..ayahCount shows a message and reopens the dialog.
     */
    public static void shareMultipleAyat(Context context, SurahInfo surahInfo) {
        // ayahCount bounds both the validation below and the hints of the two fields.
        final int ayahCount = surahInfo.getAyahCount();
        final int textColor = MenuUtil.getDialogColor(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 10, 40, 10);
        // Both fields take digits only and at most three of them, which keeps parseInt far from
        // int overflow.
        final EditText firstAyahText = getNumberField(context, ayahCount, textColor);
        final EditText lastAyahText = getNumberField(context, ayahCount, textColor);
        final Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                Settings.CopyShareMultiple.getOptions()));

        layout.addView(getLabel(context, "First Ayah:", textColor));
        layout.addView(firstAyahText);
        layout.addView(getLabel(context, "Last Ayah:", textColor));
        layout.addView(lastAyahText);
        layout.addView(spinner);

        AyahUtil.getAlertDialog(context)
                .setTitle("Share / Copy Multiple Ayat")
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("OK", (dialog, which) -> {
                    String first = firstAyahText.getText().toString().trim();
                    String last = lastAyahText.getText().toString().trim();
                    // An empty field counts as 0, which always fails the check. For example, first
                    // "5" with last empty gives 5 > 0 and is rejected.
                    int firstAyah = first.isEmpty() ? 0 : Integer.parseInt(first);
                    int lastAyah = last.isEmpty() ? 0 : Integer.parseInt(last);
                    if (firstAyah < 1 || lastAyah > ayahCount || firstAyah > lastAyah) {
                        Toast.makeText(context, "Invalid Input. Please enter a first and last ayah between 1 and "
                                + ayahCount + ", the first not after the last", Toast.LENGTH_LONG).show();
                        // The dialog is rebuilt from scratch, so the user must retype the numbers.
                        shareMultipleAyat(context, surahInfo);
                        return;
                    }
                    // The spinner's label is used three ways: to choose the translation flag, to
                    // find the enum value and as the chooser title.
                    String option = spinner.getSelectedItem().toString();
                    // Every option has the translation; the "with translation" ones add the Arabic.
                    String text = getText(context, surahInfo, firstAyah, lastAyah,
                            Settings.CopyShareMultiple.isCopyShareWithTranslation(option));
                    Settings.CopyShareMultiple selected = Settings.CopyShareMultiple.getSelectedOption(option);
                    // Only these two options copy; every other option opens the share chooser.
                    if (selected == Settings.CopyShareMultiple.COPY_ARABIC_WITH_TRANSLATION
                            || selected == Settings.CopyShareMultiple.COPY_TRANSLATION_ONLY) {
                        AyahUtil.setClipboard(context, text);
                        Toast.makeText(context, "Ayat copied", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        context.startActivity(Intent.createChooser(intent, option));
                    }
                })
                .show();
    }

    /**
     * A heading with the surah and range, then per ayah the Arabic (formatForShare, which carries
     * the number) when asked for, and the numbered translation.
     */
    private static String getText(Context context, SurahInfo surahInfo, int firstAyah, int lastAyah, boolean withArabic) {
        // Read once, so every ayah in the range uses the same font format.
        Settings.ArabicFont font = Settings.ArabicFont.getSelectedArabicFontEnum(context);
        StringBuilder text = new StringBuilder();
        // Heading: a fixed Arabic prefix, the surah's Arabic name, its number and the range, for
        // example "... 2 : 5-7", followed by a blank line.
        text.append("\u0633\u0648\u0631\u06c3 ").append(surahInfo.getNameArabic()).append(" ")
                .append(surahInfo.getSurahNumber()).append(" : ").append(firstAyah).append("-").append(lastAyah)
                .append("\n\n");
        // The whole surah is loaded, and ayat outside firstAyah to lastAyah, or with no number,
        // are skipped.
        for (Ayah ayah : new AyahTextService().getAyahListBySurah(context, surahInfo.getSurahNumber())) {
            Integer number = ayah.getAyahNumber();
            if (number == null || number < firstAyah || number > lastAyah) {
                continue;
            }
            if (withArabic) {
                // The Arabic line is trimmed before its newline, so any surrounding whitespace
                // from the format does not spread the layout.
                text.append(font.formatForShare(number, ayah.getAyahTextForShare(), ayah.isSajda(), false).trim())
                        .append("\n");
            }
            // A null translation becomes "", leaving just "(n) " on that line.
            text.append("(").append(number).append(") ").append(HtmlCompat.fromHtml(ayah.getTranslation() == null
                    ? "" : ayah.getTranslation(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()).append("\n\n");
        }
        // The final trim removes the blank line left after the last ayah.
        return text.toString().trim();
    }

    private static EditText getNumberField(Context context, int ayahCount, int textColor) {
        EditText editText = new EditText(context);
        // Three digits allow any ayah number up to 999.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setHint("1-" + ayahCount);
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(textColor);
        return editText;
    }

    private static TextView getLabel(Context context, String text, int textColor) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(textColor);
        return label;
    }
}
