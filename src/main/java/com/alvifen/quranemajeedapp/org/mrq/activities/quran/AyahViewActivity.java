/*
 * Displays one surah's ayahs in a ViewPager, one ayah per page, and handles the toolbar menu for
 * navigation, view settings, sharing, audio and notes. onCreate reads the surah and ayah from the
 * intent. It then builds an AyahPagerAdapter from a DataAdapterDTO, which bundles the surah, the
 * position, the views and an AyahViewSettings snapshot. Pages run in reverse: the page index is
 * ayahCount minus the ayah number, and every page change writes the new ayah to the auto last-read
 * preference. Setting changes update the settings object or a preference and then rebuild the
 * adapter, while theme, layout and surah changes finish this activity and start a fresh one.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.adapters.quran.AyahPagerAdapter;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.ShareUtil;

import java.util.Map;

/**
 * Shows the ayahs of a surah in a pager. User can navigate to next surah from here
 */
@SuppressWarnings("ConstantConditions")
public class AyahViewActivity extends AppCompatActivity {

    /**
     * Held as a field so the lambdas and the anonymous page listener can use the activity as a
     * Context.
     */
    private Context context = this;
    private ViewPager pager;
    private PagerTabStrip pagerTabStrip;
    /**
     * Used in initInputParams to look up the surah's info, including its ayah count.
     */
    private final AyahTextService textService = new AyahTextService();
    /**
     * Current surah number; the next-surah menu action refuses to go past 114.
     */
    private Integer surahNumber;
    /**
     * Tracks the ayah on screen: onPageSelected and both go-to dialogs overwrite it, and menu
     * actions pass it on to other screens.
     */
    private Integer ayahNumber;
    /**
     * Fixed for this instance and used to convert between ayah numbers and page indexes in both
     * directions.
     */
    private Integer ayahCount;
    private Toolbar toolbar;
    private Window window;
    /**
     * Optional query from the caller; stays null when the intent has no queryDTO extra and is
     * handed to the adapter unchanged.
     */
    private AyahQueryDTO queryDTO;
    private SurahInfo selectedSurah;
    private AyahViewSettings ayahViewSettings;
    /**
     * Created or reset in onCreate and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only when play recitation is chosen; onRestart then reloads the saved last-read position
     * and clears it again.
     */
    private boolean audioInitiated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        // Runs before setContentView, so whatever it sets on the context or window is in place
        // when the layout inflates; a theme change therefore needs a full restart rather than an
        // adapter rebuild.
        Settings.Theme.setupTheme(context, window, true);
        setContentView(R.layout.activity_ayah_view);
        // Order matters here. initInputParams sets ayahCount and selectedSurah, and initPager
        // creates the pager and ayahViewSettings. loadViewPager needs all of them.
        initInputParams();
        initToolbar();
        initMediaPlayer();
        initPager();
        loadViewPager();
        AyahUtil.showHelpText(context);
    }

    /**
     * Reads surahNumber and ayahNumber as string extras and defaults each to 1 when it is absent,
     * then looks up the surah to get its ayah count; a non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    private void initInputParams() {
        final Intent intent = getIntent();
        if (intent != null) {
            String selectedSurahNumber = intent.getStringExtra("surahNumber");
            String selectedAyahNumber = intent.getStringExtra("ayahNumber");

            selectedSurahNumber = selectedSurahNumber == null ? "1" : selectedSurahNumber;
            selectedAyahNumber = selectedAyahNumber == null ? "1" : selectedAyahNumber;

            surahNumber = Integer.parseInt(selectedSurahNumber);
            ayahNumber = Integer.parseInt(selectedAyahNumber);

            if (intent.hasExtra("queryDTO")) {
                queryDTO = (AyahQueryDTO) intent.getSerializableExtra("queryDTO");
            }
        }
        // selectedSurah and ayahCount stay fixed for this instance; moving to another surah goes
        // through a new activity.
        selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
        ayahCount = selectedSurah.getAyahCount();
    }

    /**
     * Creates the player on the first call and resets an existing one on later calls, so the same
     * player object is reused.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        else
            mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Rebuilds the pager and jumps to ayahNumber. Pages are in reverse order: with ayahCount 7,
     * ayah 1 is page 6 and ayah 7 is page 0.
     */
    private void loadViewPager() {
        int defaultPage = ayahCount - ayahNumber;
        // Building a fresh adapter is how setting changes get applied. The adapter is built from
        // the current ayahViewSettings and fields, so those must be updated first.
        pager.setAdapter(new AyahPagerAdapter(getDataAdapterDTO()));
        // When this actually changes the page, onPageSelected fires and records the ayah as last
        // read.
        pager.setCurrentItem(defaultPage);
    }

    /**
     * Each call builds a new DTO from the current field values, so field changes are seen only by
     * DTOs built afterwards.
     */
    private DataAdapterDTO getDataAdapterDTO() {
        return new DataAdapterDTO.Builder().context(context)
                .fragmentManager(getSupportFragmentManager())
                .selectedSurah(selectedSurah)
                .queryDTO(queryDTO)
                .surahNumber(surahNumber)
                .ayahNumber(ayahNumber)
                .pagerTabStrip(pagerTabStrip)
                .toolbar(toolbar)
                .window(window)
                .ayahViewSettings(ayahViewSettings)
                .build();
    }

    private void initPager() {
        pager = findViewById(R.id.pager);
        pagerTabStrip = findViewById(R.id.tab_heading);
        // Reads the stored preferences once here; later preference changes reach it only through
        // its setters.
        ayahViewSettings = new AyahViewSettings(context);
        // false selects the normal, non-fullscreen strip style; toggleFullScreen switches between
        // the two styles.
        AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, false);
        addPageChangeListener();
    }

    private void addPageChangeListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Inverse of the mapping in loadViewPager: with ayahCount 7, page 4 is ayah 3.
                ayahNumber = ayahCount - position;
                // Every page change saves the position, and onRestart reads it back.
                PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cleared first, so only the play recitation branch leaves it true.
        audioInitiated = false;
        int id = item.getItemId();
        //Menu items not handled here are passed on to MenuUtil
        if (android.R.id.home == id) {
            this.finish();
            return true;
        } else if (R.id.action_goto_ayah == id) {
            showGoToAyahDialog(context);
            return true;
        } else if (R.id.action_surah_introduction == id) {
            final Intent intent = new Intent(context, AyahIntroActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            context.startActivity(intent);
        } else if (R.id.action_select_view_mode == id) {
            showChangeViewModeDialog(context);
            return true;
        } else if (R.id.action_go_to_next_surah == id) {
            // 114 is the last surah, so there is no next one to open.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are viewing last surah", Toast.LENGTH_LONG).show();
                return true;
            }
            final Intent intent = new Intent(context, AyahViewActivity.class);
            // The field is incremented before it goes into the extra; this instance finishes right
            // after, so the new value is not used here again.
            surahNumber++;
            intent.putExtra("surahNumber", surahNumber.toString());
            intent.putExtra("ayahNumber", "1");
            forceRestartActivity(intent);
            return true;
        } else if (R.id.action_read_continuous == id) {
            final Intent intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            // Both mushaf modes open at ayah 1 whatever page is shown, and differ only in the type
            // extra.
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
            startActivity(intent);
            return true;
        } else if (R.id.action_translation_mode == id) {
            final Intent intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("type", Settings.Mushaf.TRANSLATION_SURAH.toString());
            startActivity(intent);
            return true;
        } else if (R.id.action_share_multiple == id) {
            ShareUtil.shareMultipleAyat(this, selectedSurah);
            return true;
        } else if (R.id.action_goto_ruku == id) {
            showGoToRukuDialog(context);
            return true;
        } else if (R.id.search_surah == id) {
            final Intent intent = new Intent(context, AyahSearchActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            startActivity(intent);
            return true;
        } else if (R.id.notes_manager == id) {
            final Intent intent = new Intent(context, NoteHeadingsViewActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            startActivity(intent);
            return true;
        } else if (R.id.action_change_layout == id) {
            changeLayout();
            return true;
        } else if (R.id.action_change_ruku_parah_info == id) {
            PreferenceUtil.changeRukuInfoPreference(context);
            // ayahViewSettings keeps a copy taken at creation, so it must be refreshed from the new
            // preference before the pager is rebuilt.
            ayahViewSettings.setShowRukuInfo(Settings.AyahShowHide.showRukuInfo(context));
            loadViewPager();
            return true;
        } else if (R.id.action_change_tajweed == id) {
            // AyahViewSettings has no tajweed field, so nothing here is refreshed before the
            // rebuild.
            PreferenceUtil.changeTajweedPreference(context);
            loadViewPager();
            return true;
        } else if (R.id.action_change_words == id) {
            // Word by word is refused in the Quran-only mode, and the preference is then left as
            // it is.
            if (Settings.ViewMode.isViewModeQuran(context)) {
                Toast.makeText(context, "Word by Word translation can not be selected in Quran only view mode", Toast.LENGTH_LONG).show();
                return true;
            }
            PreferenceUtil.changeWordsPreference(context);
            // Refreshed from the toggled preference for the same reason as the ruku flag above.
            ayahViewSettings.setShowWords(Settings.AyahShowHide.showWords(context));
            loadViewPager();
            return true;
        } else if (R.id.action_change_theme == id) {
            showChangeThemesDialog(context);
            return true;
        } else if (R.id.action_play_recitation == id) {
            audioInitiated = true;
            final Intent intent = new Intent(context, AudioActivity.class);
            // Unlike the other targets, AudioActivity receives surah and ayah as int extras, and
            // playback starts from the ayah now on screen.
            intent.putExtra("surahNumber", surahNumber);
            intent.putExtra("ayahNumber", ayahNumber);
            intent.putExtra("playRecitation", true);
            intent.putExtra("exitOnComplete", false);
            intent.putExtra("playSurahIntroduction", false);
            startActivity(intent);
            return true;
        } else if (R.id.action_download_recitation == id) {
            DownloadUtil.downloadSurahAudioRecitation(context, surahNumber);
            return true;
        } else if (R.id.action_delete_recitation == id) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }
        MenuUtil.handleMainMenuClick(context, id);
        return true;
    }

    /**
     * Each option's label has a check mark and two spaces before the current theme's name, and
     * stripping that prefix gives the bare name to compare and store. Picking the theme already in
     * use does nothing; picking another one saves it and restarts the activity so onCreate applies
     * it.
     */
    private void showChangeThemesDialog(Context context) {
        final CharSequence[] items = Settings.Theme.getDialogOptions(context);
        final AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Theme");
        builder.setItems(items, (dialog, item) -> {
            final String selectedTheme = items[item].toString().replace("✓  ", "");
            if (!PreferenceUtil.getTheme(context).equalsIgnoreCase(selectedTheme)) {
                PreferenceUtil.setTheme(context, selectedTheme);
                // Reuses this activity's own intent and overwrites only the position extras, so
                // the restart opens the ayah now shown and keeps other extras such as queryDTO.
                final Intent intent = getIntent();
                intent.putExtra("surahNumber", surahNumber.toString());
                intent.putExtra("ayahNumber", ayahNumber.toString());
                forceRestartActivity(intent);
            }
        }).setNegativeButton("Cancel", (dialog, id) -> { });
        builder.show();
    }


    /**
     * Runs when the activity returns to the front, but acts only after play recitation. It reads
     * the auto last-read value, stored as surah and ayah joined by a colon such as "2:255", and
     * restarts at that position.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!audioInitiated)
            return;
        audioInitiated = false;
        final String[] autoBookmark = PreferenceUtil.getLastReadAuto(context).split(":");
        int surahToOpen = Integer.parseInt(autoBookmark[0]);
        int ayahToOpen = Integer.parseInt(autoBookmark[1]);
        final Intent intent = getIntent();
        intent.putExtra("surahNumber", Integer.toString(surahToOpen));
        intent.putExtra("ayahNumber", Integer.toString(ayahToOpen));
        forceRestartActivity(intent);
    }

    /**
     * The old instance is finished, so Back does not return to it; the new instance goes through
     * onCreate with the given extras.
     */
    private void forceRestartActivity(Intent intent) {
        finish();
        startActivity(intent);
    }

    /**
     * Saves LIST as the layout preference and replaces this screen with AyahListActivity at the
     * same surah and ayah.
     */
    private void changeLayout() {
        PreferenceUtil.setLayout(context, Settings.Layout.LIST.toString());
        final Intent intent = new Intent(context, AyahListActivity.class);
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", ayahNumber.toString());
        forceRestartActivity(intent);
    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler. The toolbar's
     * visibility is the only record of the mode, and each call flips the toolbar, the window flag
     * and the strip style together.
     */
    public void toggleFullScreen(View view) {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
            AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
            AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, false);
        }
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN and keeps the other flags; the changed attributes take
     * effect only once they are written back with setAttributes.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(attrs);
    }

    /**
     * Click handler for an ayah card: it passes the current state plus the tapped view to
     * AyahUtil.showOptions, and the cast requires that view to be a CardView.
     */
    public void showOptions(View view) {
        DataAdapterDTO dataDTO = getDataAdapterDTO();
        dataDTO.setCardView((CardView) view);
        AyahUtil.showOptions(dataDTO);
    }

    /**
     * Reads an ayah number of at most 3 digits. GO is enabled only while the field is non-empty,
     * so parseInt gets a non-empty digit string. A valid number different from the current ayah
     * moves the pager, e.g. ayahCount 7 and input 3 give page 4. An out-of-range number shows a
     * toast and opens a fresh dialog.
     */
    private void showGoToAyahDialog(Context context) {
        final EditText editText = new EditText(context);
        final int textColor = MenuUtil.getDialogColor(context);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setHint("1-" + selectedSurah.getAyahCount());
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(textColor);

        final AlertDialog alertDialog = AyahUtil.getAlertDialog(context)
                .setMessage("Enter Ayah Number")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialog, which) -> {
                    final Integer ayah = Integer.parseInt(editText.getText().toString());
                    if (ayah >= 1 && ayah <= selectedSurah.getAyahCount()) {
                        if (!ayah.equals(ayahNumber)) {
                            ayahNumber = ayah;
                            // ayahNumber is set here as well, and onPageSelected writes the same
                            // value once the page changes.
                            int defaultPage = ayahCount - ayahNumber;
                            pager.setCurrentItem(defaultPage);
                        }
                    } else {
                        Toast.makeText(context, "Invalid Input. Please Enter Ayah Number Between 1 and " + selectedSurah.getAyahCount(), Toast.LENGTH_LONG).show();
                        showGoToAyahDialog(context);
                    }
                })
                .setCancelable(true)
                .setView(editText)
                .create();

        editText.addTextChangedListener(new TextWatcher() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(s.toString().length() != 0);
            }
        });
        alertDialog.show();
        // getButton returns the button only after show(), so the initial disable has to come after
        // it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Each view-mode flag is set true only when the chosen label equals that mode's name, ignoring
     * case, and then the pager is rebuilt; choosing the current mode changes nothing.
     */
    private void showChangeViewModeDialog(Context context) {
        final CharSequence[] items = Settings.ViewMode.getDialogOptions(context);
        final AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select View Mode");
        builder.setItems(items, (dialog, item) -> {
            final String selectedViewMode = items[item].toString().replace("✓  ", "");
            if (!PreferenceUtil.getViewMode(context).equalsIgnoreCase(selectedViewMode)) {
                PreferenceUtil.setViewMode(context, selectedViewMode);
                ayahViewSettings.setViewModeWithTafseer(Settings.ViewMode.QURAN_AND_TAFSEER.toString().equalsIgnoreCase(selectedViewMode));
                ayahViewSettings.setViewModeWithTranslation(Settings.ViewMode.QURAN_AND_TRANSLATION.toString().equalsIgnoreCase(selectedViewMode));
                ayahViewSettings.setViewModeWithQuran(Settings.ViewMode.QURAN.toString().equalsIgnoreCase(selectedViewMode));
                loadViewPager();
            }
        }).setNegativeButton("Cancel", (dialog, id) -> { });
        builder.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the player of this instance; a restarted activity creates its own in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    /**
     * The map's size is taken as the ruku count, and with a single ruku a toast is shown instead
     * of the dialog. Input is limited to 2 digits, and GO stays disabled while the field is empty,
     * as in the ayah dialog.
     */
    private void showGoToRukuDialog(Context context) {
        final Map<Integer, Integer> rukuInfo = new AyahTextService().getRukuInformation(context, surahNumber);
        final int maxRukuCount = rukuInfo.size();
        if (maxRukuCount == 1) {
            Toast.makeText(context, "Current surah has 1 ruku only", Toast.LENGTH_LONG).show();
            return;
        }
        final EditText editText = new EditText(context);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        editText.setHint("1-" + maxRukuCount);
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(MenuUtil.getDialogColor(context));
        final AlertDialog alertDialog = AyahUtil.getAlertDialog(context)
                .setMessage("Enter Ruku Number")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialog, which) -> {

                    final int enteredNumber = Integer.parseInt(editText.getText().toString());
                    if (enteredNumber >= 1 && enteredNumber <= maxRukuCount) {
                        if (enteredNumber == 1) //ruku 1 starts at the first ayah
                            ayahNumber = 1;
                        else //ruku n starts after the ayah stored for ruku n-1
                            ayahNumber = rukuInfo.get(enteredNumber - 1) + 1;
                        // Example: if rukuInfo maps 1 to 7, entering 2 gives ayah 8, and with
                        // ayahCount 20 the pager goes to page 12; unlike the ayah dialog, it moves
                        // even when that ayah is already shown.
                        int defaultPage = ayahCount - ayahNumber;
                        pager.setCurrentItem(defaultPage);

                    } else {
                        Toast.makeText(context, "Invalid Input. Please enter ruku number between 1 and " + maxRukuCount, Toast.LENGTH_LONG).show();
                        showGoToRukuDialog(context);
                    }
                })
                .setCancelable(true)
                .setView(editText)
                .create();

        editText.addTextChangedListener(new TextWatcher() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(s.toString().length() != 0);
            }
        });
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Empty click handler: a view bound to it takes the click with no effect.
     */
    public void noAction(View view) {

    }
}
