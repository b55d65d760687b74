/*
 * Shows one whole surah as a single text block in Arabic or in translation. onCreate reads the
 * surahNumber, scrollPosition and type extras, builds the text through loadAyatText, restores the
 * scroll position after layout and only then creates the AutoScroller. The menu moves between
 * surahs 1 and 114 or switches mode, rebuilding the text each time. The menu, showOptions and
 * onPause all stop or consult the AutoScroller. onPause saves the scroll position under the
 * current surah, with a separate setter for each mode.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.RulesActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.utils.AutoScroller;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

import java.util.List;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/**
 * The surah twin of ParahMushafActivity: a whole surah as continuous Arabic text or translation,
 * on the parah screen's layout. The mode comes from the String extra type, not from the presence
 * of translationMode, because the reading menu sends only type.
 */
public class AyahMushafActivity extends AppCompatActivity {
    private final AyahTextService textService = new AyahTextService();
    private final Context context = this;
    private Toolbar toolbar;
    private TextView textView;
    private Integer surahNumber;
    /**
     * The default true is overwritten in onCreate by the type extra; after that only the mushaf
     * switch changes it.
     */
    private boolean arabicMushaf = true;
    private ScrollView scrollView;
    /**
     * Read from the extra in onCreate and refreshed from the ScrollView in onPause.
     */
    private int scrollY = -1;
    private AutoScroller autoScroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(this, getWindow(), true);
        setContentView(R.layout.activity_parah_mushaf);
        Intent intent = getIntent();

        // The number arrives as a String extra, defaulting to "1"; a non-numeric value throws
        // NumberFormatException.
        surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        // -1 marks "no saved position"; the ScrollView clamps it to the top.
        scrollY = Integer.parseInt(AyahUtil.getInputParam(intent, "scrollPosition", "-1"));
        // When the type extra is missing, QURAN_SURAH is passed to isMushafArabic, which then
        // decides the mode.
        arabicMushaf = Settings.Mushaf.isMushafArabic(AyahUtil.getInputParam(intent, "type", Settings.Mushaf.QURAN_SURAH.toString()));
        scrollView = findViewById(R.id.content_scroll);
        loadAyatText();
        // Posted so the scroll runs after layout, once the text height is known.
        scrollView.post(() -> scrollView.scrollTo(0, scrollY));

        // The buttons, the content card, the ScrollView, the window and the toolbar all go to
        // AutoScroller. This activity later drives it only through stopAnimation and isScrolling.
        FrameLayout autoScrollButtonsLayout = findViewById(R.id.auto_scroll_buttons_layout);
        FloatingTextButton autoScrollButton = findViewById(R.id.auto_scroll_button);
        FloatingTextButton incrementScrollSpeedButton = findViewById(R.id.increment_scroll_speed_button);
        FloatingTextButton decrementScrollSpeedButton = findViewById(R.id.decrement_scroll_speed_button);
        CardView ayahContentCard = findViewById(R.id.mushaf_content_card);
        autoScroller = new AutoScroller(context, autoScrollButtonsLayout, autoScrollButton, incrementScrollSpeedButton, decrementScrollSpeedButton,
                ayahContentCard, scrollView, getWindow(), toolbar);
        autoScroller.initAutoScroll();
    }

    /**
     * loadToolbar sets the toolbar that onCreate passes to AutoScroller, and setContent assigns
     * textView before the colour and spacing steps use it.
     */
    private void loadAyatText() {
        loadToolbar();
        setContent();
        // Both helpers take arabicMushaf, so colour and line spacing follow the mode. They must
        // run again after every mode switch.
        ParahMushafActivity.setTextColor(context, textView, arabicMushaf);
        ParahMushafActivity.setLineSpacing(context, textView, arabicMushaf);
    }

    /**
     * The list has a placeholder at index 0 for every surah but 1 and 9, which is skipped. The
     * Arabic text from getAyahText is already formatted, so formatForMushaf gets no sajda flag and
     * only adds the ayah number.
     */
    private void setContent() {
        textView = findViewById(R.id.text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        List<Ayah> ayahList = textService.getAyahListBySurah(context, surahNumber);
        // For surah 2, getAyahListBySurah puts the empty ayah 0 at index 0, so first = 1 and the
        // loop starts at ayah 1. For surah 1, first = 0 keeps ayah 1.
        int first = (surahNumber == 1 || surahNumber == 9) ? 0 : 1;
        StringBuilder content = new StringBuilder();
        // The font is looked up once, before the loop, and is used for every ayah.
        Settings.ArabicFont font = Settings.ArabicFont.getSelectedArabicFontEnum(context);
        for (Ayah ayah : ayahList.subList(first, ayahList.size())) {
            if (arabicMushaf) {
                content.append(font.formatForMushaf(ayah.getAyahNumber(), ayah.getAyahText(context), "", ayah.getRuku(), false, false, null));
            } else {
                // Each ayah becomes "translation (5)  ", so the number follows its text and two
                // spaces separate the ayat.
                content.append(ayah.getTranslation()).append(" (").append(ayah.getAyahNumber()).append(")  ");
            }
        }
        // Arabic and translation each take their own font and font-size preference. The Arabic
        // text goes through setArabicText, and the translation is rendered as HTML.
        if (arabicMushaf) {
            textView.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            TextUtil.setArabicText(context, textView, content.toString());
        } else {
            textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            TextUtil.setHtmlText(textView, content.toString());
        }
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Mushaf");
            actionBar.setSubtitle("Surah No. " + surahNumber);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; the text is not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * View overload for click handlers; it forwards to the private toggle.
     */
    public void toggleFullScreen(View view) {
        toggleFullScreen();
    }

    private void toggleFullScreen() {
        // Hidden toolbar means full screen.
        boolean fullscreen = toolbar.getVisibility() == View.VISIBLE;
        toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            // Setting FLAG_FULLSCREEN hides the status bar together with the toolbar; the else
            // branch clears the flag again.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_parah_mushaf, menu);
        // Go to parah and recitation belong to the parah screen only.
        menu.removeItem(R.id.action_jump);
        menu.removeItem(R.id.action_play_recitation);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any menu action first stops a running auto scroll, so navigation and settings never
        // leave it animating.
        autoScroller.stopAnimation();
        int id = menuItem.getItemId();
        if (android.R.id.home == id) {
            finish();
        } else if (R.id.action_settings == id) {
            startActivity(new Intent(context, SettingsActivity.class));
        } else if (R.id.action_tajweed_rules == id) {
            startActivity(new Intent(context, RulesActivity.class));
        } else if (R.id.action_next_surah == id) {
            // surahNumber is an Integer, so it is compared with equals. At 114 only a toast is
            // shown, and the surah and text stay as they are.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are reciting last surah", Toast.LENGTH_LONG).show();
                return true;
            }
            // loadAyatText rebuilds the toolbar subtitle and the text for the new number, and the
            // view then scrolls back to the top.
            surahNumber++;
            loadAyatText();
            scrollView.smoothScrollTo(0, 0);
        } else if (R.id.action_previous_surah == id) {
            if (surahNumber.equals(1)) {
                Toast.makeText(context, "You are reciting first surah", Toast.LENGTH_LONG).show();
                return true;
            }
            surahNumber--;
            loadAyatText();
            scrollView.smoothScrollTo(0, 0);
        } else if (R.id.action_mushaf_switch == id) {
            // Flipping the mode also makes the next onPause save through the other preference
            // setter.
            arabicMushaf = !arabicMushaf;
            scrollView.smoothScrollTo(0, 0);
            loadAyatText();
        }
        // Returns true for every item, including unmatched ones, so the superclass handler is
        // never reached.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved as "surah:scrollY"; Arabic and translation keep separate positions.
        scrollY = scrollView.getScrollY();
        autoScroller.stopAnimation();
        if (arabicMushaf) {
            PreferenceUtil.setLastReadMushafPositionAuto(this, surahNumber, scrollY);
        } else {
            PreferenceUtil.setLastReadSurahTranslationMode(this, surahNumber, scrollY);
        }
    }

    public void showOptions(View view) {
        // Taps on the text are ignored while auto scroll runs.
        if (autoScroller.isScrolling()) {
            return;
        }
        // Bookmarks and manual last read apply only to the Arabic mushaf.
        if (!arabicMushaf) {
            toggleFullScreen();
            return;
        }
        // Dialog index 0 saves a bookmark, 1 sets the manual last read and 2 toggles full screen,
        // matching the branches below.
        CharSequence[] items = new CharSequence[]{"Save Current Position as Bookmark", "Set Manual Last Read", "Toggle Full Screen"};
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Option");
        builder.setItems(items, (dialogInterface, i) -> {
            if (i == 0) {
                // The scroll position is read when the item is chosen, not when the dialog opened.
                SurahMushafBookmarksActivity.createBookmark(context, surahNumber, scrollView.getScrollY());
            } else if (i == 1) {
                PreferenceUtil.setLastReadMushafPositionManual(context, surahNumber, scrollView.getScrollY());
                Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
            } else {
                toggleFullScreen();
            }
        });
        builder.show();
    }
}
