/*
 * Static helpers that turn menu choices and "continue reading" requests into Activity launches,
 * and that build two dialogs: a go-to-ayah picker and a one-time intro message. Most methods read
 * a saved position or a layout setting through PreferenceUtil or Settings, put it on an Intent as
 * string extras and start the target Activity from the Context passed in. The go-to-ayah dialog
 * loads surah data through AyahTextService, checks the typed number against the chosen surah's
 * ayah count, and reopens itself when the input is rejected. The only static state is the website
 * URL constant and one spinner listener shared by every dialog.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.AboutActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NotesViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahSearchActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and act on the Context the caller passes, so each launch or dialog starts
 * from the caller's screen.
 */
public class MenuUtil {

    /**
     * Opened through ACTION_VIEW by the visit-website branch of handleMainMenuClick.
     */
    private static final String WEBSITE_URL = "http://www.app-publisher.example";

    /**
     * One listener instance is shared by every go-to-ayah spinner; after each selection it
     * recolours the shown selection so it matches the labels and typed text coloured by
     * getDialogColor.
     */
    private static final AdapterView.OnItemSelectedListener spinnerColorChanger = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A Spinner's child at index 0 is the view showing the current selection while the
            // dropdown is closed.
            TextView textView = (TextView) parent.getChildAt(0);
            // The colour is read through the selected row's own context, so it follows the same
            // dark-theme check as the rest of the dialog.
            textView.setTextColor(getDialogColor(view.getContext()));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Nothing to do
        }
    };

    /**
     * Compares id with each R.id constant in turn; an id that matches none of them does nothing.
     * The comparisons unbox id, so it must not be null.
     */
    public static void handleMainMenuClick(Context context, Integer id) {
        if (R.id.action_settings == id) {
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (R.id.action_jump == id) {
            MenuUtil.showGoToAyahDialog(context);
        } else if (R.id.action_app_introduction == id) {
            Intent intent = new Intent(context, AboutActivity.class);
            // The three AboutActivity branches differ only in the value of the "type" extra.
            intent.putExtra("type", "appIntro");
            context.startActivity(intent);
        } else if (R.id.action_author_introduction == id) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "authorIntro");
            context.startActivity(intent);
        } else if (R.id.action_tafseer_introduction == id) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("type", "tafseerIntro");
            context.startActivity(intent);
        } else if (R.id.action_tajweed_rules == id) {
            context.startActivity(new Intent(context, RulesActivity.class));
        } else if (R.id.action_islamone == id) {
            // Passing true shows the intro even if it was already marked as shown.
            MenuUtil.showIslamOneIntro(context, true);
        } else if (R.id.action_visit_website == id) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL)));
        } else if (R.id.action_rate_app == id) {
            String appPackageName = context.getPackageName();
            // The market: scheme goes to an installed store app; if no activity handles it,
            // ActivityNotFoundException is caught and the https store page opens instead. The
            // fallback launch is not inside the try.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * White when the dark theme is on, colorPrimaryNight otherwise; the dialog uses it for both
     * labels, the typed number and the spinner selection.
     */
    public static int getDialogColor(Context context) {
        return ContextCompat.getColor(context, Settings.Theme.isDarkTheme(context) ? R.color.white : R.color.colorPrimaryNight);
    }

    /**
     * Builds one label per SurahInfo, in list order, shaped as "<number>. <English name> <Arabic
     * name>". The dialog maps spinner position p to surah p + 1, so this list must run in surah
     * order starting at surah 1 for positions and surahs to match.
     */
    private static List<String> getSurahOptions(List<SurahInfo> surahInfoList) {
        List<String> options = new ArrayList<>();
        for (SurahInfo surahInfo : surahInfoList) {
            options.add(surahInfo.getSurahNumber() + ". " + surahInfo.getNameEnglish() + " " + surahInfo.getNameArabic());
        }
        return options;
    }

    /**
     * Builds the whole dialog in code: a vertical layout holding a label, the surah spinner, a
     * label and a number field. On GO it looks up the chosen surah, checks the ayah and opens the
     * reader picked by the layout setting. On empty or out-of-range input it shows a toast and
     * calls itself again, which opens a new dialog with the spinner back on the first surah and an
     * empty field.
     */
    public static void showGoToAyahDialog(final Context context) {
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        // Declared final, like editText and spinner, because the GO lambda captures it.
        final AyahTextService ayahTextService = new AyahTextService();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp, so the margin looks narrower on denser
        // screens.
        layout.setPadding(40, 10, 40, 10);
        final EditText editText = new EditText(context);
        // Colours the labels and the typed text.
        int textColor = getDialogColor(context);

        // Spinner Drop down elements
        List<SurahInfo> surahInfoList = ayahTextService.getSurahInfoList(context);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, MenuUtil.getSurahOptions(surahInfoList));

        final Spinner spinner = new Spinner(context);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        spinner.setAdapter(dataAdapter);
        // Always starts on position 0, which is surah 1, even when the dialog is reopened after a
        // bad entry.
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(spinnerColorChanger);

        // The length filter allows at most three characters and the number input type asks for a
        // digit keyboard, so an entry such as 286 fits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(textColor);

        TextView labelSpinner = new TextView(context);
        // The leading newline adds a blank line between the dialog title and the first label.
        labelSpinner.setText("\nSelect Surah:");
        labelSpinner.setTextColor(textColor);
        TextView labelEditText = new TextView(context);
        labelEditText.setText("Enter Ayah Number:");
        labelEditText.setTextColor(textColor);

        layout.addView(labelSpinner);
        layout.addView(spinner);
        layout.addView(labelEditText);
        layout.addView(editText);
        alertDialog.setView(layout);
        alertDialog.setTitle("Go to Ayah");
        alertDialog.setPositiveButton("GO", (dialog, which) -> {
                    // Spinner positions start at 0 and surah numbers at 1: position 0 gives surah
                    // 1, position 113 gives surah 114.
                    Integer selectedSurah = spinner.getSelectedItemPosition() + 1;
                    String ayahText = editText.getText().toString().trim();
                    // Looked up before any check because both the error toast and the range check
                    // need this surah's ayah count.
                    SurahInfo surahInfo = ayahTextService.getSurahInfoBySurah(context, selectedSurah);
                    // Trimmed first, so input of only spaces also lands here. Returning early
                    // keeps parseInt from running on an empty string, which would throw
                    // NumberFormatException.
                    if (ayahText.equals("")) {
                        Toast.makeText(context, "Invalid Input: Enter Ayah Number between 1 and " +
                                surahInfo.getAyahCount() + " for Surah No. " + surahInfo.getSurahNumber() + " " + surahInfo.getNameEnglish(), Toast.LENGTH_LONG).show();
                        showGoToAyahDialog(context);
                        return;
                    }
                    Integer selectedAyahNumber = Integer.parseInt(ayahText);
                    // Both bounds are inclusive: for a surah whose ayah count is 7, entries 1
                    // through 7 open the reader, while 0 or 8 show the toast and reopen the
                    // dialog.
                    if (selectedAyahNumber >= 1 && selectedAyahNumber <= surahInfo.getAyahCount()) {
                        // The slider-layout setting picks AyahViewActivity, otherwise
                        // AyahListActivity; goToLastReadAyah makes the same choice.
                        Intent intent = new Intent(context,
                                Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
                        // Both numbers are sent as strings, the same extra types goToLastReadAyah
                        // sends to these activities.
                        intent.putExtra("surahNumber", Integer.toString(selectedSurah));
                        intent.putExtra("ayahNumber", Integer.toString(selectedAyahNumber));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Invalid Input: Enter Ayah Number between 1 and " +
                                surahInfo.getAyahCount() + " for Surah No. " + surahInfo.getSurahNumber() + " " + surahInfo.getNameEnglish(), Toast.LENGTH_LONG).show();
                        showGoToAyahDialog(context);
                    }
                }
        );

        // Cancel only closes this dialog; nothing is launched and no state changes.
        alertDialog.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        alertDialog.show();
    }

    /**
     * Auto and Manual variants differ only in which saved "last read" value PreferenceUtil
     * returns.
     */
    public static void goToLastReadAyahAuto(Context context) {
        goToLastReadAyah(context, PreferenceUtil.getLastReadAuto(context));
    }

    public static void goToLastReadAyahManual(Context context) {
        goToLastReadAyah(context, PreferenceUtil.getLastReadManual(context));
    }

    /**
     * lastRead must be "surah:ayah"; for "2:255" this sends surahNumber "2" and ayahNumber "255".
     * A value with no colon makes index 1 throw ArrayIndexOutOfBoundsException.
     */
    private static void goToLastReadAyah(Context context, String lastRead) {
        Intent intent = new Intent(context,
                Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
        intent.putExtra("surahNumber", lastRead.split(":")[0]);
        intent.putExtra("ayahNumber", lastRead.split(":")[1]);
        // REORDER_TO_FRONT brings an existing instance of the target activity to the front instead
        // of stacking a new one; that instance then gets this intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void goToLastReadParahAuto(Context context) {
        goToLastReadParahPosition(context, PreferenceUtil.getLastReadParahPositionAuto(context));
    }

    public static void goToLastReadParahManual(Context context) {
        goToLastReadParahPosition(context, PreferenceUtil.getLastReadParahPositionManual(context));
    }

    /**
     * Expects a two-element array of strings: parah number at index 0, scroll position at index 1.
     * A shorter array throws ArrayIndexOutOfBoundsException.
     */
    private static void goToLastReadParahPosition(Context context, String[] parahScrollPosition) {
        Intent intent = new Intent(context, ParahMushafActivity.class);
        intent.putExtra("parahNumber", parahScrollPosition[0]);
        intent.putExtra("scrollPosition", parahScrollPosition[1]);
        // The constant itself is passed here, while the surah variants pass Settings.Mushaf values
        // through toString(), so the receiver gets a different extra type for each.
        intent.putExtra("type", Settings.Mushaf.QURAN_PARAH);
        context.startActivity(intent);
    }

    public static void goToLastReadMushafAuto(Context context) {
        goToLastReadMushaf(context, PreferenceUtil.getLastReadMushafPositionAuto(context));
    }

    public static void goToLastReadMushafManual(Context context) {
        goToLastReadMushaf(context, PreferenceUtil.getLastReadMushafPositionManual(context));
    }

    /**
     * Same array shape as the parah variant, with the surah number at index 0. The ayah is always
     * "1"; the only saved values passed are the surah number and the scroll position.
     */
    private static void goToLastReadMushaf(Context context, String[] mushafScrollPosition) {
        Intent intent = new Intent(context, AyahMushafActivity.class);
        intent.putExtra("surahNumber", mushafScrollPosition[0]);
        intent.putExtra("ayahNumber", "1");
        intent.putExtra("scrollPosition", mushafScrollPosition[1]);
        intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        context.startActivity(intent);
    }

    /**
     * Both numbers go out as strings, and pageNumber is stored under the "ayahNumber" key. A null
     * argument throws NullPointerException at toString().
     */
    public static void goToNotesActivity(Context context, Integer surahNumber, Integer pageNumber) {
        Intent intent = new Intent(context, NotesActivity.class);
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", pageNumber.toString());
        context.startActivity(intent);
    }

    /**
     * Builds the shared text in order: a header that embeds the author and app names from string
     * resources, the fixed block from getSubInfo, a newline, then the store link. The app name
     * also forms the subject, which titles the chooser.
     */
    public static void shareApp(Context context) {
        // The store link is built first but ends up last, after the header and getSubInfo text are
        // put in front of it.
        String shareBody = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        String urduAppName = context.getString(R.string.app_name_urdu);
        String urduAuthorName = context.getString(R.string.author_name_urdu);
        String bodyHeader = "\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u06c1\u060c " + urduAuthorName + " \u06a9\u06cc \u062a\u0641\u0633\u06cc\u0631\u0650 \u0642\u0631\u0627\u0653\u0646 \"" + urduAppName + "\" ";
        shareBody = bodyHeader + getSubInfo() + "\n" + shareBody;
        String subject = "Share " + urduAppName + " App";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // A chooser lets the user pick the target app on every share instead of reusing a default
        // one.
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Shows the intro only if it has not been marked as shown, or always when force is true. The
     * shown flag is set only once the dialog window exists, so if getWindow() returns null the
     * dialog still appears unstyled and the next non-forced call shows it again.
     */
    public static void showIslamOneIntro(Context context, boolean force) {
        if (force || !PreferenceUtil.isIslamOneIntroShown(context)) {
            AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
            // The dialog is created rather than shown from the builder so its message TextView can
            // be styled after show().
            AlertDialog dialog = alertDialog.create();
            dialog.setMessage("\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u06cc\u06a9\u0645 - \u0627\u0644\u062d\u0645\u062f\u0644\u0644\u06c1\u060c \u06c1\u0645 \u0646\u06d2 IslamOne \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u0627\u06cc\u06a9 \u062c\u0627\u0645\u0639 \u0627\u0648\u0631 \u0645\u0633\u062a\u0646\u062f \u0627\u06cc\u067e \u062a\u06cc\u0627\u0631 \u06a9\u06cc \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u0627\u0653\u067e \u062d\u0627\u0635\u0644 \u06a9\u0631 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba:\n\n"
                    + "* \u0642\u0631\u0627\u0653\u0646 \u0645\u062c\u06cc\u062f \u06a9\u06d2 \u0645\u0633\u062a\u0646\u062f \u0644\u0641\u0638\u06cc \u0648 \u0628\u0627\u0645\u062d\u0627\u0648\u0631\u06c1 \u062a\u0631\u0627\u062c\u0645 \u0627\u0648\u0631 \u062a\u0641\u0627\u0633\u06cc\u0631\n"
                    + "* \u0628\u06c1\u062a\u0631\u06cc\u0646 \u0642\u0631\u0627\u0654 \u06a9\u06cc \u0627\u0653\u0648\u0627\u0632 \u0645\u06cc\u06ba \u062a\u0644\u0627\u0648\u062a\u0650 \u0642\u0631\u0627\u0653\u0646\n"
                    + "* \u0645\u0633\u062a\u0646\u062f \u0627\u0648\u0631 \u0635\u062d\u06cc\u062d \u062a\u0631\u06cc\u0646 \u06a9\u062a\u0628\u0650 \u0627\u062d\u0627\u062f\u06cc\u062b\n"
                    + "* \u062c\u0627\u0645\u0639 \u0633\u06cc\u0631\u062a \u0627\u0644\u0646\u0628\u06cc \ufdfa \u0627\u0648\u0631 \u0633\u06cc\u0631\u062a \u0627\u0644\u0635\u062d\u0627\u0628\u06c1 \u06a9\u0631\u0627\u0645\u0613\n"
                    + "* \u062c\u0627\u0645\u0639 \u0627\u0648\u0631 \u0645\u06a9\u0645\u0644 \u0627\u0633\u0644\u0627\u0645\u06cc \u062a\u0627\u0631\u06cc\u062e\n"
                    + "* \u0631\u0648\u0632\u0645\u0631\u06c1 \u06a9\u06d2 \u0641\u0642\u06c1\u06cc \u0645\u0633\u0627\u0626\u0644 \u06a9\u06cc \u0645\u0639\u0644\u0648\u0645\u0627\u062a\n"
                    + "* \u0635\u0628\u062d \u0648 \u0634\u0627\u0645 \u06a9\u06d2 \u0627\u0630\u06a9\u0627\u0631\u060c \u0633\u0646\u062a\u06cc\u06ba \u0627\u0648\u0631 \u0645\u0633\u0646\u0648\u0646 \u062f\u0639\u0627\u0626\u06cc\u06ba\n"
                    + "* \u0646\u0645\u0627\u0632 \u06a9\u06d2 \u0627\u0648\u0642\u0627\u062a \u0627\u0648\u0631 \u0633\u0645\u062a\u0650 \u0642\u0628\u0644\u06c1\n"
                    + "* \u0627\u0633 \u06a9\u06d2 \u0639\u0644\u0627\u0648\u06c1 \u0627\u0648\u0631 \u0628\u06be\u06cc \u0628\u06c1\u062a \u06a9\u0686\u06be\u06d4\u06d4\u06d4\n"
                    + "\n\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u06c1\u060c \u0628\u06c1\u062a \u0633\u06d2 \u0645\u0646\u0641\u0631\u062f \u0641\u06cc\u0686\u0631\u0632\u060c \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0688\u06cc\u0632\u0627\u0626\u0646 \u0627\u0648\u0631 \u0633\u06c1\u0648\u0644\u062a\u0650 \u0627\u0633\u062a\u0639\u0645\u0627\u0644 \u06a9\u06d2 \u0633\u0627\u062a\u06be IslamOne \u0627\u06cc\u06a9 \u0645\u06a9\u0645\u0644 \u0641\u06cc \u0633\u0628\u06cc\u0644 \u0627\u0644\u0644\u06c1 \u0641\u0631\u06cc \u0627\u06cc\u067e \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u0627\u0634\u062a\u06c1\u0627\u0631\u0627\u062a \u0646\u06c1\u06cc\u06ba \u062f\u06a9\u06be\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u0627\u0648\u0631 \u0646\u06c1 \u06c1\u06cc \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0686\u0627\u0631\u062c\u0632 \u06cc\u0627 \u0639\u0637\u06cc\u0627\u062a \u06a9\u0627 \u0645\u0637\u0627\u0644\u0628\u06c1 \u06a9\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2\u06d4\n"
                    + "\n\u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 Google \u06cc\u0627 PlayStore \u067e\u0631 IslamOne \u0633\u0631\u0686 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u06d2 \u0639\u0632\u06cc\u0632 \u0648 \u0627\u0642\u0627\u0631\u0628 \u0627\u0648\u0631 \u062f\u0648\u0633\u062a \u0627\u062d\u0628\u0627\u0628 \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0634\u06cc\u0626\u0631 \u0628\u06be\u06cc \u06a9\u0631\u06cc\u06ba\u06d4 \u062c\u0632\u0627\u06a9 \u0627\u0644\u0644\u06c1 \u062e\u06cc\u0631");
            // The single neutral button only dismisses; it sets no preference of its own.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.show();
            if (dialog.getWindow() != null) {
                // The message TextView is looked up in the window after show(), once the dialog
                // has laid out its content.
                TextView textView = dialog.getWindow().findViewById(android.R.id.message);
                textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
                // Two units smaller than the user's Urdu font size setting: a setting of 20 gives
                // 18, in sp, the unit setTextSize(float) uses.
                textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context) - 2);
                // Right-aligns the message, matching the Urdu font set above.
                textView.setGravity(Gravity.RIGHT);
                PreferenceUtil.setIslamOneIntroShown(context);
            }
        }
    }

    /**
     * Works like goToLastReadParahPosition but reads the translation-mode position and adds a
     * "translationMode" extra; the array must hold parah number then scroll position.
     */
    public static void goToLastReadParahTranslationMode(Context context) {
        String[] parahScrollPosition = PreferenceUtil.getLastReadParahTranslationMode(context);
        Intent intent = new Intent(context, ParahMushafActivity.class);
        intent.putExtra("parahNumber", parahScrollPosition[0]);
        intent.putExtra("scrollPosition", parahScrollPosition[1]);
        intent.putExtra("type", Settings.Mushaf.QURAN_PARAH);
        intent.putExtra("translationMode", "translationMode");
        context.startActivity(intent);
    }

    /**
     * Works like goToLastReadMushaf but reads the translation-mode position, sends the
     * TRANSLATION_SURAH type and adds the "translationMode" extra; the ayah is again always "1".
     */
    public static void goToLastReadSurahTranslationMode(Context context) {
        String[] mushafScrollPosition = PreferenceUtil.getLastReadSurahTranslationMode(context);
        Intent intent = new Intent(context, AyahMushafActivity.class);
        intent.putExtra("surahNumber", mushafScrollPosition[0]);
        intent.putExtra("ayahNumber", "1");
        intent.putExtra("scrollPosition", mushafScrollPosition[1]);
        intent.putExtra("type", Settings.Mushaf.TRANSLATION_SURAH.toString());
        intent.putExtra("translationMode", "translationMode");
        context.startActivity(intent);
    }

    /**
     * Same market-then-https fallback as the rate-app branch of handleMainMenuClick.
     */
    public static void openPlayStoreLinkForFeedback(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The "source" extra is set to "quran" for AyahSearchActivity.
     */
    public static void gotoSearchActivity(Context context) {
        Intent intent = new Intent(context, AyahSearchActivity.class);
        intent.putExtra("source", "quran");
        context.startActivity(intent);
    }

    /**
     * Differs from goToNotesActivity above only by letter case; this one opens NotesViewActivity
     * and sends no extras.
     */
    public static void gotoNotesActivity(Context context) {
        Intent intent = new Intent(context, NotesViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fixed text placed between the share header and the store link. It ends with a newline, and
     * shareApp adds another before the link, so a blank line comes before the URL.
     */
    private static String getSubInfo() {
        return "\u0627\u0628 \u0627\u06cc\u0646\u0688\u0631\u0627\u0626\u0688 \u0627\u06cc\u067e \u06a9\u06cc \u0635\u0648\u0631\u062a \u0645\u06cc\u06ba \u062f\u0633\u062a\u06cc\u0627\u0628 \u06c1\u06d2 \u062c\u0633 \u06a9\u06d2 \u062e\u0648\u0628\u0635\u0648\u0631\u062a \u0688\u06cc\u0632\u0627\u0626\u0646 \u0627\u0648\u0631 \u0645\u0646\u0641\u0631\u062f \u0641\u06cc\u0686\u0631\u0632 \u06a9\u06d2 \u0630\u0631\u06cc\u0639\u06d2 \u0627\u0653\u067e \u0627\u0653\u0633\u0627\u0646\u06cc \u0627\u0648\u0631 \u0633\u06c1\u0648\u0644\u062a \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0642\u0631\u0627\u0653\u0646 \u0645\u062c\u06cc\u062f \u06a9\u06d2 \u062a\u0631\u062c\u0645\u06c1 \u0627\u0648\u0631 \u062a\u0641\u0633\u06cc\u0631 \u06a9\u0627 \u0645\u0637\u0627\u0644\u0639\u06c1 \u06a9\u0631 \u0633\u06a9\u062a\u06d2 \u06c1\u06cc\u06ba\u06d4\n"
                + "\n\u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u06a9\u06d2 \u0641\u0636\u0644 \u0633\u06d2 \u06cc\u06c1 \u0627\u06cc\u06a9 \u0645\u06a9\u0645\u0644 \u0641\u0631\u06cc \u0627\u0633\u0644\u0627\u0645\u06a9 \u0627\u06cc\u067e \u06c1\u06d2 \u062c\u0633 \u0645\u06cc\u06ba \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0627\u0634\u062a\u06c1\u0627\u0631\u0627\u062a \u0646\u06c1\u06cc\u06ba \u062f\u06a9\u06be\u0627\u0626\u06d2 \u062c\u0627\u062a\u06d2 \u0627\u0648\u0631 \u0646\u06c1 \u06c1\u06cc \u06a9\u0633\u06cc \u0642\u0633\u0645 \u06a9\u06d2 \u0645\u0627\u06c1\u0627\u0646\u06c1 \u0686\u0627\u0631\u062c\u0632 \u06cc\u0627 \u0639\u0637\u06cc\u0627\u062a \u06a9\u0627 \u0645\u0637\u0627\u0644\u0628\u06c1 \u06a9\u06cc\u0627 \u062c\u0627\u062a\u0627 \u06c1\u06d2\u06d4\n"
                + "\n\u0627\u0653\u067e \u0633\u06d2 \u06af\u0632\u0627\u0631\u0634 \u06c1\u06d2 \u06a9\u06c1 \u062e\u0648\u062f \u0628\u06be\u06cc \u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631 \u06a9\u06d2 \u0627\u0633 \u0633\u06d2 \u0627\u0633\u062a\u0641\u0627\u062f\u06c1 \u06a9\u0631\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u06d2 \u0639\u0632\u06cc\u0632 \u0648 \u0627\u0642\u0627\u0631\u0628 \u0627\u0648\u0631 \u062f\u0648\u0633\u062a \u0627\u062d\u0628\u0627\u0628 \u06a9\u06d2 \u0633\u0627\u062a\u06be \u0627\u0633 \u0627\u06cc\u067e \u06a9\u0648 \u0634\u06cc\u0626\u0631 \u0628\u06be\u06cc \u06a9\u0631\u06cc\u06ba\u06d4 \u062c\u0632\u0627\u06a9\u0645 \u0627\u0644\u0644\u06c1 \u062e\u06cc\u0631\u0627\u064b\n"
                + "\n\u0627\u06cc\u067e \u0627\u0646\u0633\u0679\u0627\u0644 \u06a9\u0631\u0646\u06d2 \u06a9\u06d2 \u0644\u0626\u06d2 \u0646\u06cc\u0686\u06d2 \u062f\u06cc\u0626\u06d2 \u06af\u0626\u06d2 \u0644\u0646\u06a9 \u067e\u0631 \u06a9\u0644\u06a9 \u06a9\u0631\u06cc\u06ba:\n";
    }

}
