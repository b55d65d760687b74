/*
 * Holds no state apart from two constants; every method works only on what it is passed. An ayah
 * tap goes to showOptions, which checks whether a note exists and reads the surah's ayah count to
 * build the option labels. It then maps the chosen label back to a Settings.AyahOption and
 * dispatches it in handleOption. Options either write a preference and restart the screen through
 * reload, start another activity, or open a second dialog. That dialog assembles text in
 * getCopyShareText and sends it or copies it. Image sharing renders the tapped card to a PNG in
 * the cache. The theme colour from getThemeColorResource feeds the tab strip styling, which
 * toggleFullScreen reapplies.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NotesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Static helpers shared by the reading screens: dialogs, theme colours, the tab strip, word by
 * word text, the clipboard and the options shown when an ayah is tapped.
 */
public class AyahUtil {

    /**
     * getUriForFile resolves files only for an authority declared by a matching provider, and
     * throws when none matches.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.alvifen.quranemajeedapp.org.mrq.fileprovider";
    /**
     * The link is this base followed by "surah/ayah", so surah 2, ayah 255 opens
     * ".../maarifulquran/2/255".
     */
    private static final String WEBSITE_AYAH_URL = "http://www.app-site.example/tafseer/maarifulquran/";

    /**
     * The dialog takes the activity's theme, so it is dark on the dark themes and light otherwise.
     */
    public static AlertDialog.Builder getAlertDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Returns the R.color id of the selected theme's primary colour. System resolves to the last
     * dark or light theme chosen, as Theme.setupTheme does.
     */
    public static int getThemeColorResource(Context context) {
        String themeName = PreferenceUtil.getTheme(context);
        if (Settings.Theme.SYSTEM.equals(themeName)) {
            themeName = Settings.Theme.isSystemDarkMode(context)
                    ? PreferenceUtil.getLastSelectedDarkTheme(context) : PreferenceUtil.getLastSelectedLightTheme(context);
        }
        Settings.Theme selectedTheme = Settings.Theme.DEFAULT;
        for (Settings.Theme theme : Settings.Theme.values()) {
            if (theme.equals(themeName)) {
                selectedTheme = theme;
            }
        }
        // Each listed theme maps to its own primary colour; DEFAULT and anything unlisted fall
        // back to colorPrimary.
        switch (selectedTheme) {
            case DARK: return R.color.colorPrimaryDarkTheme;
            case DUSK: return R.color.colorPrimaryDusk;
            case NIGHT: return R.color.colorPrimaryNight;
            case Sepia: return R.color.colorPrimarySepia;
            case GREEN: return R.color.colorPrimaryGreen;
            case BLUE: return R.color.colorPrimaryBlue;
            case TEAL: return R.color.colorPrimaryTeal;
            case PINK: return R.color.colorPrimaryPink;
            case RED: return R.color.colorPrimaryRed;
            case MAROON: return R.color.colorPrimaryMaroon;
            default: return R.color.colorPrimary;
        }
    }

    /**
     * getStringExtra with a default for a missing intent or extra.
     */
    public static String getInputParam(Intent intent, String key, String defaultValue) {
        // Only a null intent or a null extra gives the default. An extra that is present is
        // returned as stored.
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Shown once: the help-text flag is set when the dialog opens.
     */
    public static void showHelpText(Context context) {
        // Once the flag is set this returns before building any dialog.
        if (PreferenceUtil.isHelpTextShown(context)) {
            return;
        }
        getAlertDialog(context)
                .setTitle("Tip")
                .setMessage("Tap an ayah to see its options: bookmark, note, collection, share, copy, word by word, tafseer, mushaf mode and full screen.")
                .setPositiveButton("OK", null)
                .show();
        PreferenceUtil.setHelpTextShown(context);
    }

    public static void setPagerTabStripStyle(Context context, PagerTabStrip pagerTabStrip, boolean fullscreen) {
        // Tab titles use the user's selected Arabic font.
        setPagerTabStripStyle(context, pagerTabStrip, Settings.ArabicFont.getSelectedFont(context), fullscreen);
    }

    /**
     * Normally the strip has the theme colour with white text. In full screen it has no background
     * and the text takes the theme colour (white on dark themes).
     */
    public static void setPagerTabStripStyle(Context context, PagerTabStrip pagerTabStrip, Typeface typeface, boolean fullscreen) {
        int themeColor = ContextCompat.getColor(context, getThemeColorResource(context));
        int white = ContextCompat.getColor(context, R.color.white);
        // Not full screen gives white. Full screen on a dark theme also gives white. Only full
        // screen on a light theme gives the theme colour.
        int textColor = !fullscreen || Settings.Theme.isDarkTheme(context) ? white : themeColor;
        pagerTabStrip.setBackgroundColor(fullscreen ? Color.TRANSPARENT : themeColor);
        pagerTabStrip.setTextColor(textColor);
        pagerTabStrip.setTabIndicatorColor(textColor);
        // Only the indicator under the current tab is drawn, not a line across the whole strip.
        pagerTabStrip.setDrawFullUnderline(false);
        // Tab titles are TextView children of the strip; any other child is left unchanged.
        for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
            if (pagerTabStrip.getChildAt(i) instanceof TextView) {
                ((TextView) pagerTabStrip.getChildAt(i)).setTypeface(typeface);
            }
        }
    }

    /**
     * Ruku info is drawn 9 units below the Urdu size, orange on a ruku end in light themes.
     */
    public static void setRukuInfoStyle(Context context, TextView textView, int urduFontSize, boolean rukuEnd) {
        // For example, an Urdu size of 22 gives ruku info at 13 sp.
        textView.setTextSize(urduFontSize - 9);
        // On dark themes, and on every ayah that does not end a ruku, the separator colour is
        // used.
        boolean orange = rukuEnd && !Settings.Theme.isDarkTheme(context);
        textView.setTextColor(ContextCompat.getColor(context, orange ? R.color.orangeTextColor : R.color.separator));
    }

    /**
     * Shows the "arabic : urdu" entries of the words string, joined by "   |  ", in the words
     * colours: on one line when the style is Combined, otherwise one entry per line.
     */
    public static void showWordByWordTranslation(WordSettings wordSettings) {
        TextView textView = wordSettings.getTextView();
        Context context = textView.getContext();
        int arabicColor = Settings.TextColor.getAyahWordArabicColor(context);
        int urduColor = Settings.TextColor.getAyahWordUrduColor(context);
        // Combined mode keeps the same separator the stored string uses between entries; any other
        // mode puts each entry on its own line.
        String separator = Settings.WordsStyle.isWordsStyleCombined(context) ? "   |  " : "\n";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null words become empty. Splitting "" yields one empty entry, which the check below
        // skips, so the view is shown with no text.
        String words = wordSettings.getWords() == null ? "" : wordSettings.getWords();
        // The bar is escaped because it is regex alternation. The spaces around each separator are
        // removed by the trim below.
        for (String entry : words.split("\\|")) {
            // The limit of 2 keeps any later " : " inside the meaning: " a : b : c " trims to "a :
            // b : c" and splits into "a" and "b : c".
            String[] parts = entry.trim().split(" : ", 2);
            // Skips blank entries, such as those left by a leading or trailing separator.
            if (parts[0].isEmpty()) {
                continue;
            }
            // The separator goes only between entries, never before the first.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            appendStyled(builder, parts[0], arabicColor, wordSettings.getArabicFont());
            // An entry with no " : " shows its Arabic part alone.
            if (parts.length > 1) {
                builder.append(" : ");
                appendStyled(builder, parts[1], urduColor, wordSettings.getUrduFont());
            }
        }
        // One size applies to the whole text; the spans change only colour and typeface.
        textView.setTextSize(wordSettings.getUrduFontSize());
        if (wordSettings.isApplyLineSpacing()) {
            // Adds 1.15 pixels of extra space to each line and multiplies line height by 1.15.
            textView.setLineSpacing(1.15f, 1.15f);
        }
        textView.setText(builder);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Both spans cover exactly the text just appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps later
     * appends from inheriting them.
     */
    private static void appendStyled(SpannableStringBuilder builder, String text, int color, Typeface typeface) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new FontSpan(typeface), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Quran" is the clip's description label; the clip holds plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText("Quran", text));
    }

    /**
     * The options of the tapped ayah. Works with both DTO shapes: it uses only the context, the
     * surah and ayah numbers, the toolbar and window, the card, and the tab strip when present.
     */
    public static void showOptions(DataAdapterDTO dto) {
        final Context context = dto.getContext();
        final Integer surahNumber = dto.getSurahNumber();
        final Integer ayahNumber = dto.getAyahNumber();
        // A note counts as existing when getCompleteNote returns non-null; the result is passed to
        // getOptions to build the list.
        boolean noteExists = new NotesTextService().getCompleteNote(context, surahNumber, ayahNumber) != null;
        int ayahCount = new AyahTextService().getSurahInfoBySurah(context, surahNumber).getAyahCount();
        final String[] options = Settings.AyahOption.getOptions(context, noteExists, ayahCount, ayahNumber);
        getAlertDialog(context)
                .setTitle("Surah " + surahNumber + ", Ayah " + ayahNumber)
                .setItems(options, (dialog, which) -> handleOption(dto, Settings.AyahOption.getSelectedOption(options[which])))
                .show();
    }

    /**
     * An option with no case here does nothing.
     */
    private static void handleOption(DataAdapterDTO dto, Settings.AyahOption option) {
        Context context = dto.getContext();
        Integer surahNumber = dto.getSurahNumber();
        Integer ayahNumber = dto.getAyahNumber();
        switch (option) {
            case MARK_LAST_READ:
                PreferenceUtil.setLastReadManual(context, surahNumber, ayahNumber);
                Toast.makeText(context, "Manual last read saved", Toast.LENGTH_SHORT).show();
                break;
            case ADD_TO_COLLECTION:
                CollectionItem item = new CollectionItem();
                // The ayah type number tells readers of the item to use its surah and ayah
                // numbers; the parah fields stay null.
                item.setType(CollectionUtil.CollectionItemType.AYAH.getTypeNumber());
                item.setSurahNumber(surahNumber);
                item.setAyahNumber(ayahNumber);
                CollectionUtil.handleAddToCollection(context, item);
                break;
            case SAVE_BOOKMARK:
                AyahBookmarkUtil.createBookmark(context, surahNumber, ayahNumber);
                break;
            case CREATE_NOTES:
            // Creating and editing open the same notes screen for this ayah.
            case EDIT_NOTES:
                MenuUtil.goToNotesActivity(context, surahNumber, ayahNumber);
                break;
            case MARK_DIFFICULT_WORDS:
                Intent notesIntent = new Intent(context, NotesActivity.class);
                // Numbers travel as String extras, matching getInputParam, which reads only string
                // extras. markWords is the one boolean extra.
                notesIntent.putExtra("surahNumber", surahNumber.toString());
                notesIntent.putExtra("ayahNumber", ayahNumber.toString());
                notesIntent.putExtra("markWords", true);
                context.startActivity(notesIntent);
                break;
            case SHARE_AYAH_AS_IMAGE:
                shareAsImage(context, dto.getCardView());
                break;
            case SHARE_AYAH_AS_TEXT:
                showCopyShareOptions(context, surahNumber, ayahNumber,
                        Settings.AyahCopyShare.getShareOptions(Settings.ViewMode.isViewModeWithTafseer(context)), true);
                break;
            case COPY_AYAH:
                showCopyShareOptions(context, surahNumber, ayahNumber,
                        Settings.AyahCopyShare.getCopyOptions(Settings.ViewMode.isViewModeWithTafseer(context)), false);
                break;
            case SHOW_WORDS:
                // The preference is written first, so the restarted screen is built with the words
                // shown.
                PreferenceUtil.setShowWords(context, Settings.AyahShowHide.SHOW.toString());
                reload(context, surahNumber, ayahNumber);
                break;
            case SHOW_TAFSEER:
                PreferenceUtil.setViewMode(context, Settings.ViewMode.QURAN_AND_TAFSEER.toString());
                reload(context, surahNumber, ayahNumber);
                break;
            case OPEN_MUSHAF_MODE:
                Intent mushafIntent = new Intent(context, AyahMushafActivity.class);
                mushafIntent.putExtra("surahNumber", surahNumber.toString());
                mushafIntent.putExtra("ayahNumber", ayahNumber.toString());
                // The type extra selects the surah mushaf layout.
                mushafIntent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
                context.startActivity(mushafIntent);
                break;
            case OPEN_WEBSITE:
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(WEBSITE_AYAH_URL + surahNumber + "/" + ayahNumber)));
                break;
            case TOGGLE_FULLSCREEN:
                toggleFullScreen(dto);
                break;
        }
    }

    /**
     * Restarts the reading screen at this ayah so it is built with the changed preferences.
     */
    private static void reload(Context context, Integer surahNumber, Integer ayahNumber) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        // The screen's own launch intent is reused, so its other extras survive. Only the two
        // numbers are overwritten to reopen at the tapped ayah.
        Intent intent = activity.getIntent();
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", ayahNumber.toString());
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * The toolbar, the window flag and the tab strip (slider screen only) switch together.
     */
    private static void toggleFullScreen(DataAdapterDTO dto) {
        Toolbar toolbar = dto.getToolbar();
        // A visible toolbar means the screen is entering full screen. The toolbar is hidden and
        // the flag set, and the reverse happens on the next call.
        boolean fullscreen = toolbar.getVisibility() == View.VISIBLE;
        toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        Window window = dto.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The OR sets the full-screen bit and the AND with its complement clears it; all other
        // window flags stay as they were.
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The changed attributes take effect only once they are passed back to the window.
        window.setAttributes(attrs);
        // Screens without a tab strip pass null. Otherwise the strip is restyled for the new
        // state, which moves its background between transparent and the theme colour.
        if (dto.getPagerTabStrip() != null) {
            setPagerTabStripStyle(dto.getContext(), dto.getPagerTabStrip(), fullscreen);
        }
    }

    private static void showCopyShareOptions(Context context, Integer surahNumber, Integer ayahNumber,
                                             String[] options, boolean share) {
        getAlertDialog(context)
                .setTitle(share ? "Share" : "Copy")
                .setItems(options, (dialog, which) -> {
                    // The tapped label is turned back into its AyahCopyShare value, which picks
                    // the parts of the text.
                    Settings.AyahCopyShare option = Settings.AyahCopyShare.getSelectedOption(options[which]);
                    String text = getCopyShareText(context, surahNumber, ayahNumber, option);
                    if (share) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        // The chooser is titled with the chosen option's label.
                        context.startActivity(Intent.createChooser(intent, option.toString()));
                    } else {
                        setClipboard(context, text);
                        Toast.makeText(context, "Ayah copied", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * The parts each option names (Arabic, translation, tafseer), then the surah and ayah reference.
     * "Complete" is the Arabic with translation and tafseer. Translation and tafseer are HTML and
     * are sent as plain text.
     */
    private static String getCopyShareText(Context context, Integer surahNumber, Integer ayahNumber,
                                           Settings.AyahCopyShare option) {
        Ayah ayah = new AyahTextService().getAyah(context, surahNumber, ayahNumber);
        // Each share option and its copy twin set the same parts; an option without a case leaves
        // all three false, giving only the reference.
        boolean arabic = false, translation = false, tafseer = false;
        switch (option) {
            case SHARE_AYAH: case COPY_AYAH:
                arabic = true; break;
            case SHARE_COMPLETE_AYAH: case COPY_COMPLETE_AYAH:
                arabic = true; translation = true; tafseer = true; break;
            case SHARE_AYAH_WITH_TRANSLATION: case COPY_AYAH_WITH_TRANSLATION:
                arabic = true; translation = true; break;
            case SHARE_AYAH_WITH_TAFSEER: case COPY_AYAH_WITH_TAFSEER:
                arabic = true; tafseer = true; break;
            case SHARE_AYAH_TRANSLATION_ONLY: case COPY_AYAH_TRANSLATION_ONLY:
                translation = true; break;
            case SHARE_AYAH_TAFSEER_ONLY: case COPY_AYAH_TAFSEER_ONLY:
                tafseer = true; break;
            case SHARE_AYAH_TRANSLATION_TAFSEER: case COPY_AYAH_TRANSLATION_TAFSEER:
                translation = true; tafseer = true; break;
        }
        StringBuilder text = new StringBuilder();
        if (arabic) {
            // The Arabic comes from the share column, formatted by the selected font with the ayah
            // number and sajda flag, and is trimmed. Each part is followed by a blank line.
            text.append(Settings.ArabicFont.getSelectedArabicFontEnum(context)
                    .formatForShare(ayahNumber, ayah.getAyahTextForShare(), ayah.isSajda(), false).trim()).append("\n\n");
        }
        if (translation) {
            text.append(plainText(ayah.getTranslation())).append("\n\n");
        }
        // Empty tafseer adds nothing; Ayah stores a null tafseer as empty text.
        if (tafseer && !TextUtil.isEmpty(ayah.getTafseer())) {
            text.append(plainText(ayah.getTafseer())).append("\n\n");
        }
        // The reference always ends the text, e.g. the surah name followed by " 2:255".
        text.append(ayah.getSurahName()).append(" ").append(surahNumber).append(":").append(ayahNumber);
        return text.toString();
    }

    private static String plainText(String html) {
        // Null becomes empty. fromHtml drops tags and decodes entities, and trim removes the line
        // breaks it leaves at the ends.
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * Draws the tapped card into cache/images/ayah.png and shares it through the FileProvider.
     */
    private static void shareAsImage(Context context, CardView cardView) {
        // The bitmap takes the card's current laid-out size; a card with zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        // The card is drawn as it looks now, with its theme colours and fonts.
        cardView.draw(new Canvas(bitmap));
        File directory = new File(context.getCacheDir(), "images");
        // The directory is created only if missing; an existing one is left as is.
        directory.mkdirs();
        // The same file name is reused, so each share overwrites the previous image.
        File file = new File(directory, "ayah.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Any write failure shows a toast and stops before anything is shared.
            Toast.makeText(context, "Could not create the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share as Image"));
    }

    /**
     * Draws its text in the given typeface (TypefaceSpan takes a Typeface only from API 28).
     */
    private static class FontSpan extends MetricAffectingSpan {
        /**
         * The typeface is set both for drawing and for measuring, so line breaks are computed with
         * the same font that is drawn; a plain character style would not affect measurement.
         */
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
