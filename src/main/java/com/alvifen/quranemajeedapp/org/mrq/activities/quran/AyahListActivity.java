/*
 * Shows one surah as a vertical list of ayat, opens it at an ayah taken from the launching intent,
 * and hosts a menu that jumps within the surah, toggles display preferences or hands off to other
 * screens. onCreate runs its setup in a fixed order: intent values, toolbar, media player, list
 * view, data load, then auto-scroll, because the adapter DTO takes the toolbar and positioning
 * needs the layout manager. The shared ayahNumber is read back from the first visible row before
 * menu actions and on pause, saved as the automatic last-read position, and used to place the list
 * on each rebuild. Many actions restart the activity with finish plus startActivity instead of
 * updating in place. Auto-scroll posts a repeating step on the handler and scrolls through a
 * custom layout manager whose pixel speed follows autoScrollSpeed.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.notes.NoteHeadingsViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.adapters.quran.AyahListAdapter;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.ShareUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

import java.util.List;
import java.util.Map;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class AyahListActivity extends AppCompatActivity {

    /**
     * The activity itself, handed to the text services, preference helpers, dialogs and intents.
     */
    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();
    private final NotesTextService notesTextService = new NotesTextService();
    /**
     * Created with the activity on the main thread, so the auto-scroll steps posted to it run on
     * the UI thread and can touch the RecyclerView.
     */
    private final Handler handler = new Handler();

    /**
     * Replaced by a new AyahListAdapter on every updateRecyclerView; the auto-scroll step reads
     * its item count to know where to stop posting.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Only assigned when auto-scroll is enabled in settings; initAutoScroll returns before this
     * when it is hidden.
     */
    private FloatingTextButton autoScrollButton;
    private Runnable runnable;
    private boolean autoScrollActive;
    /**
     * Loaded from preferences; the speed buttons step it by one, upward no further than 5 and
     * downward no further than -5, and CustomLinearLayoutManager turns it into milliseconds per
     * pixel.
     */
    private int autoScrollSpeed;
    private MediaPlayer mediaPlayer;

    private List<Ayah> ayahList;
    private SurahInfo selectedSurah;
    /**
     * Parsed from string intent extras; 1 when the extra is missing.
     */
    private Integer surahNumber;
    /**
     * A 1-based ayah number, not a list position: for surahs 1 and 9 the list position is
     * ayahNumber - 1, for other surahs it equals ayahNumber, except that ayah 1 always maps to
     * position 0.
     */
    private Integer ayahNumber;
    private AyahQueryDTO queryDTO;
    /**
     * Loaded again with ayahList on each loadDataAdapter call and passed to the adapter through
     * the DTO.
     */
    private Map<Integer, Note> notesMap;
    /**
     * Set only when recitation is launched from the menu; onRestart reopens the screen at the
     * saved last-read ayah only while it is true, and every menu action and list rebuild clears
     * it.
     */
    private boolean audioInitiated = false;
    private WordSettings wordSettings;
    private Toolbar toolbar;
    private Window window;
    /**
     * Held across rebuilds and changed in place by the menu toggles, so loadDataAdapter passes the
     * new flags to the next adapter.
     */
    private AyahViewSettings ayahViewSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = this.getWindow();
        // Theme setup runs before setContentView, the point after which the layout is inflated.
        Settings.Theme.setupTheme(context, window, true);
        setContentView(R.layout.activity_ayah_list);
        // Must come first: surahNumber, ayahNumber and selectedSurah feed everything after it.
        initInputParams();
        initToolbar();
        initMediaPlayer();
        // Creates recyclerView and layoutManager, which loadDataAdapter needs for positioning and
        // setting the adapter.
        initRecyclerView();
        loadDataAdapter();
        // Runs after the list exists because it attaches a scroll listener to recyclerView.
        initAutoScroll();
        AyahUtil.showHelpText(context);
    }

    /**
     * Reuses an existing player through reset, which returns it to the idle state, and creates one
     * only the first time.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initInputParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String surahNum = intent.getStringExtra("surahNumber");
            String ayahNum = intent.getStringExtra("ayahNumber");
            // A non-numeric extra makes parseInt throw here; no extras gives surah 1, ayah 1.
            surahNumber = Integer.parseInt(surahNum == null ? "1" : surahNum);
            ayahNumber = Integer.parseInt(ayahNum == null ? "1" : ayahNum);
            selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);
            if (intent.hasExtra("queryDTO")) {
                // Left null when the extra is absent; it is passed to the adapter either way.
                queryDTO = (AyahQueryDTO) intent.getSerializableExtra("queryDTO");
            }
        }
    }

    /**
     * Reloads ayat and notes from the services before rebuilding, so it is the path for changes
     * that alter list content; updateRecyclerView alone reuses the loaded lists.
     */
    private void loadDataAdapter() {
        ayahList = textService.getAyahListBySurah(context, surahNumber);
        notesMap = notesTextService.getCompleteNotesBySurah(context, surahNumber);
        updateRecyclerView();
    }

    private void initRecyclerView() {
        ayahViewSettings = new AyahViewSettings(context);
        wordSettings = new WordSettings(context);
        recyclerView = findViewById(R.id.ayah_recycler_view);
        layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        setAutoScrollButtonsPadding();
    }

    /**
     * Adds bottom space only when the auto-scroll buttons are shown, so the last ayah can scroll
     * above them.
     */
    private void setAutoScrollButtonsPadding() {
        if (Settings.AyahShowHide.showAutoScroll(context)) {
            final float scale = context.getResources().getDisplayMetrics().density;

            // 55dp bottom padding in pixels
            int paddingHeight = (int) (55 * scale + 0.5f);
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    paddingHeight);
            // Lets rows draw into the padding area, so content scrolls under the buttons instead
            // of being cut off above the padding.
            recyclerView.setClipToPadding(false);
        }
    }

    private void updateRecyclerView() {
        // Positioning comes before setting the adapter; LinearLayoutManager keeps the pending
        // position and applies it on the next layout pass with the new adapter.
        updateScrollPosition();
        // A fresh adapter each time instead of a change notification, so it always picks up the
        // current lists, ayahNumber and settings objects.
        adapter = new AyahListAdapter(context, getDataAdapterDTO());
        recyclerView.setAdapter(adapter);
        audioInitiated = false;
    }

    private DataAdapterDTO getDataAdapterDTO() {
        return new DataAdapterDTO
                .Builder()
                .context(context)
                .toolbar(toolbar)
                .window(window)
                .ayahList(ayahList)
                .notesMap(notesMap)
                .queryDTO(queryDTO)
                .surahNumber(surahNumber)
                .ayahNumber(ayahNumber)
                .wordSettings(wordSettings)
                .ayahViewSettings(ayahViewSettings)
                .build();
    }

    /**
     * Example: surah 2, ayah 5 gives position 5; surah 9, ayah 5 gives position 4; ayah 1 of any
     * surah gives position 0. updateAyahNumber applies the reverse mapping.
     */
    private void updateScrollPosition() {
        layoutManager.scrollToPosition(
                ayahNumber.equals(1)
                        ? 0 : surahNumber.equals(9) || surahNumber.equals(1)
                        ? ayahNumber - 1
                        : ayahNumber
        );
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Captures the on-screen ayah before any action, so dialogs, jumps and launched screens
        // use the current position and the last-read value is saved.
        updateAyahNumber();
        // Cleared for every action; the recitation branch sets it back to true.
        audioInitiated = false;

        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        }

        if (R.id.action_goto_ayah == id) {
            showGoToAyahDialog(context);
            return true;
        }

        // This branch has no return, so control runs through the remaining checks and ends in
        // MenuUtil.handleMainMenuClick with this id before returning true.
        if (R.id.action_surah_introduction == id) {
            Intent intent = new Intent(context, AyahIntroActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            context.startActivity(intent);
        }

        if (R.id.action_select_view_mode == id) {
            showChangeViewModeDialog(context);
            return true;
        }

        if (R.id.action_go_to_next_surah == id) {
            // 114 is treated as the last surah, so the next-surah action only shows a message
            // there.
            if (surahNumber.equals(114)) {
                Toast.makeText(context, "You are viewing last surah", Toast.LENGTH_LONG).show();
                return true;
            }
            Intent intent = new Intent(context, AyahListActivity.class);
            // Increments the field before restarting, e.g. surah 2 opens surah 3 at ayah 1; the
            // current instance finishes right after.
            intent.putExtra("surahNumber", (++surahNumber).toString());
            intent.putExtra("ayahNumber", "1");
            forceRestartActivity(intent);
            return true;
        }

        if (R.id.action_read_continuous == id) {
            Intent intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
            startActivity(intent);
            return true;
        }

        if (R.id.action_translation_mode == id) {
            Intent intent = new Intent(context, AyahMushafActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            intent.putExtra("ayahNumber", "1");
            intent.putExtra("type", Settings.Mushaf.TRANSLATION_SURAH.toString());
            startActivity(intent);
            return true;
        }

        // Uses this activity rather than the context field so the helper receives the Activity
        // type.
        if (R.id.action_share_multiple == id) {
            ShareUtil.shareMultipleAyat(this, selectedSurah);
            return true;
        }

        if (R.id.action_goto_ruku == id) {
            showGoToRukuDialog(context);
            return true;
        }

        if (R.id.search_surah == id) {
            Intent intent = new Intent(context, AyahSearchActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            startActivity(intent);
            return true;
        }

        if (R.id.notes_manager == id) {
            Intent intent = new Intent(context, NoteHeadingsViewActivity.class);
            intent.putExtra("surahNumber", surahNumber.toString());
            startActivity(intent);
            return true;
        }

        if (R.id.action_change_layout == id) {
            changeLayout();
            return true;
        }

        if (R.id.action_change_ruku_parah_info == id) {
            PreferenceUtil.changeRukuInfoPreference(context);
            ayahViewSettings.setShowRukuInfo(Settings.AyahShowHide.showRukuInfo(context));
            // Reloads from the services, not just rebuilding, because ruku info changes what the
            // list shows.
            loadDataAdapter();
            return true;
        }

        if (R.id.action_change_tajweed == id) {
            PreferenceUtil.changeTajweedPreference(context);
            // Tajweed is read again by the new adapter, so only a rebuild with the loaded lists is
            // needed.
            updateRecyclerView();
            return true;
        }

        if (R.id.action_change_words == id) {
            PreferenceUtil.changeWordsPreference(context);
            ayahViewSettings.setShowWords(Settings.AyahShowHide.showWords(context));
            loadDataAdapter();
            return true;
        }

        if (R.id.action_change_theme == id) {
            showChangeThemesDialog(context);
            return true;
        }

        // Sets the flag after it was cleared above, so returning from AudioActivity triggers the
        // reopen in onRestart.
        if (R.id.action_play_recitation == id) {
            audioInitiated = true;
            Intent intent = new Intent(context, AudioActivity.class);
            // Unlike the other intents here, these extras are sent as Integer and boolean values,
            // not strings.
            intent.putExtra("surahNumber", surahNumber);
            intent.putExtra("ayahNumber", ayahNumber);
            intent.putExtra("playRecitation", true);
            intent.putExtra("exitOnComplete", false);
            intent.putExtra("playSurahIntroduction", false);
            startActivity(intent);
            return true;
        }

        if (R.id.action_download_recitation == id) {
            DownloadUtil.downloadSurahAudioRecitation(context, surahNumber);
            return true;
        }

        if (R.id.action_delete_recitation == id) {
            DownloadUtil.deleteSurahAudioRecitation(context, surahNumber);
            return true;
        }

        // Any id not matched above is passed to the shared main-menu handler, and the event is
        // always reported as handled.
        MenuUtil.handleMainMenuClick(context, id);
        return true;
    }

    private void showChangeThemesDialog(Context context) {
        final CharSequence[] items = Settings.Theme.getDialogOptions(context);
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Select Theme");
        alertDialog.setItems(items, (dialog, item) -> {
            // The current choice is listed with a check mark prefix, which is removed before
            // comparing with the stored theme name.
            String selectedTheme = items[item].toString().replace("✓  ", "");
            if (!PreferenceUtil.getTheme(context).equalsIgnoreCase(selectedTheme)) {
                PreferenceUtil.setTheme(context, selectedTheme);
                // Reuses the launching intent, so extras such as queryDTO carry over; only the
                // position extras are overwritten with the current ayah.
                Intent intent = getIntent();
                intent.putExtra("surahNumber", surahNumber.toString());
                intent.putExtra("ayahNumber", ayahNumber.toString());
                // The theme is applied during onCreate, so a restart is needed for it to show.
                forceRestartActivity(intent);
            }
        }).setNegativeButton("Cancel", (dialog, item) -> {
        });
        alertDialog.show();
    }

    private void showChangeViewModeDialog(Context context) {
        final CharSequence[] items = Settings.ViewMode.getDialogOptions(context);
        AlertDialog.Builder alertDialog = AyahUtil.getAlertDialog(context);
        alertDialog.setTitle("Select View Mode");
        alertDialog.setItems(items, (dialog, item) -> {
            // Strips the same check mark prefix as the theme dialog before comparing.
            String selectedViewMode = items[item].toString().replace("✓  ", "");
            if (!PreferenceUtil.getViewMode(context).equalsIgnoreCase(selectedViewMode)) {
                PreferenceUtil.setViewMode(context, selectedViewMode);
                // Each flag is set true only when the chosen text matches that mode,
                // case-insensitively.
                ayahViewSettings.setViewModeWithTafseer(Settings.ViewMode.QURAN_AND_TAFSEER.toString().equalsIgnoreCase(selectedViewMode));
                ayahViewSettings.setViewModeWithTranslation(Settings.ViewMode.QURAN_AND_TRANSLATION.toString().equalsIgnoreCase(selectedViewMode));
                ayahViewSettings.setViewModeWithQuran(Settings.ViewMode.QURAN.toString().equalsIgnoreCase(selectedViewMode));
                loadDataAdapter();
            }
        }).setNegativeButton("Cancel", (dialog, item) -> {
        });
        alertDialog.show();
    }

    /**
     * Returns early unless recitation was launched from here; otherwise it reopens at the stored
     * automatic last-read position.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (!audioInitiated) {
            return;
        }
        audioInitiated = false;
        // The stored value has the form surah:ayah, e.g. "2:255" gives surah 2, ayah 255.
        String[] lastRead = PreferenceUtil.getLastReadAuto(context).split(":");
        int savedSurahNumber = Integer.parseInt(lastRead[0]);
        int savedAyahNumber = Integer.parseInt(lastRead[1]);
        Intent intent = getIntent();
        intent.putExtra("surahNumber", Integer.toString(savedSurahNumber));
        intent.putExtra("ayahNumber", Integer.toString(savedAyahNumber));
        forceRestartActivity(intent);
    }

    /**
     * Finishing first removes this instance, so the new one replaces it instead of stacking on
     * top.
     */
    private void forceRestartActivity(Intent intent) {
        finish();
        startActivity(intent);
    }

    private void changeLayout() {
        // Stores the slider layout preference, then switches to AyahViewActivity at the current
        // ayah.
        PreferenceUtil.setLayout(context, Settings.Layout.SLIDER.toString());
        Intent intent = new Intent(context, AyahViewActivity.class);
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", ayahNumber.toString());
        forceRestartActivity(intent);
    }

    private void updateAyahNumber() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // findFirstVisibleItemPosition returns -1 when no row is laid out; that value is
            // stored as is, or as 0 after the increment below.
            ayahNumber = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            // Example: first visible position 7 means ayah 7 in surah 2 but ayah 8 in surah 9,
            // matching updateScrollPosition.
            if (surahNumber.equals(1) || surahNumber.equals(9)) {
                ayahNumber++;
            }
        }
        // Saved on every call, including when the view is unavailable and ayahNumber keeps its
        // previous value.
        PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
    }

    private void showGoToAyahDialog(Context context) {
        EditText editText = new EditText(context);

        int textColor = MenuUtil.getDialogColor(context);

        // Allows at most three digits; the number input type gives no minus sign, so only
        // non-negative digits reach parseInt.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        editText.setHint("1-" + selectedSurah.getAyahCount());
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(textColor);

        AlertDialog alertDialog = AyahUtil.getAlertDialog(context)
                .setMessage("Enter Ayah Number")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialog, which) -> {
                    // Safe to parse because the GO button stays disabled while the field is empty;
                    // 0 passes parsing and is rejected by the range check.
                    Integer ayahNumberInput = Integer.parseInt(editText.getText().toString());
                    if (ayahNumberInput >= 1 && ayahNumberInput <= selectedSurah.getAyahCount()) {
                        // Skips the rebuild when the entered ayah is the one already at the top of
                        // the screen.
                        if (!ayahNumberInput.equals(ayahNumber)) {
                            ayahNumber = ayahNumberInput;
                            updateRecyclerView();
                        }
                    } else {
                        Toast.makeText(context, "Invalid Input. Please Enter Ayah Number Between 1 and " + selectedSurah.getAyahCount(), Toast.LENGTH_LONG).show();
                        // Reopens a fresh dialog after the error so the user can try again.
                        showGoToAyahDialog(context);
                    }
                })
                .setCancelable(true)
                .setView(editText)
                .create();

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Keeps GO enabled only while the field holds at least one character.
                alertDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(s.toString().length() != 0);
            }
        });
        alertDialog.show();
        // Done after show, because the dialog buttons are created when the dialog is first shown
        // and getButton returns null before that.
        alertDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position whenever the screen leaves the foreground.
        updateAyahNumber();
        if (autoScrollActive) {
            // Stopping finishes and reopens the activity at the saved ayah.
            stopAnimation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initMediaPlayer; the player is released when the activity is destroyed.
        mediaPlayer.release();
    }

    private void showGoToRukuDialog(Context context) {
        Map<Integer, Integer> rukuInformation = textService.getRukuInformation(context, surahNumber);
        // The ruku count is the number of entries in the map; a single ruku needs no dialog.
        int rukuCount = rukuInformation.size();
        if (rukuCount == 1) {
            Toast.makeText(context, "Current surah has 1 ruku only", Toast.LENGTH_LONG).show();
            return;
        }

        EditText editText = new EditText(context);
        // Allows at most two digits for the ruku number.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        editText.setHint("1-" + rukuCount);
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(MenuUtil.getDialogColor(context));

        AlertDialog alertDialog = AyahUtil.getAlertDialog(context)
                .setMessage("Enter Ruku Number")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("GO", (dialog, which) -> {
                    int rukuNumberInput = Integer.parseInt(editText.getText().toString());
                    if (rukuNumberInput >= 1 && rukuNumberInput <= rukuCount) {
                        if (rukuNumberInput == 1) {
                            ayahNumber = 1;
                        } else {
                            // Ruku n starts one past the value stored under key n - 1; e.g.
                            // entering 3 with key 2 mapped to 40 gives ayah 41.
                            ayahNumber = rukuInformation.get(rukuNumberInput - 1) + 1;
                        }
                        updateRecyclerView();
                    } else {
                        Toast.makeText(context, "Invalid Input. Please enter ruku number between 1 and " + rukuCount, Toast.LENGTH_LONG).show();
                        showGoToRukuDialog(context);
                    }
                })
                .setCancelable(true)
                .setView(editText)
                .create();

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                alertDialog
                        .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(s.toString().length() != 0);
            }
        });

        alertDialog.show();
        alertDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(false);
    }

    /**
     * When auto-scroll is hidden it returns before wiring any button, so autoScrollButton stays
     * null and the listeners are never added.
     */
    public void initAutoScroll() {
        FrameLayout autoScrollButtonsLayout = findViewById(R.id.auto_scroll_buttons_layout);
        boolean showAutoScroll = Settings.AyahShowHide.showAutoScroll(context);
        autoScrollButtonsLayout.setVisibility(showAutoScroll ? View.VISIBLE : View.GONE);
        if (!showAutoScroll) {
            return;
        }

        autoScrollSpeed = PreferenceUtil.getAyahAutoScrollSpeed(context);

        autoScrollButton = findViewById(R.id.auto_scroll_button);
        FloatingTextButton incrementSpeedButton = findViewById(R.id.increment_scroll_speed_button);
        FloatingTextButton decrementSpeedButton = findViewById(R.id.decrement_scroll_speed_button);

        autoScrollButton.setOnClickListener(view -> {
            if (autoScrollActive) {
                // Cancels the pending step before saving the position, then stopAnimation finishes
                // and reopens at that ayah.
                handler.removeCallbacks(runnable);
                updateAyahNumber();
                stopAnimation();
            } else {
                autoScroll();
            }
        });

        incrementSpeedButton.setOnClickListener(view -> {
            // Saved at once, so the chosen speed persists across restarts; each step builds a new
            // scroller that reads autoScrollSpeed, so changes apply to the following steps.
            autoScrollSpeed = autoScrollSpeed < 5 ? autoScrollSpeed + 1 : 5;
            PreferenceUtil.setAyahAutoScrollSpeed(context, autoScrollSpeed);
            if (autoScrollActive) {
                updateStopButtonText();
            }
        });

        decrementSpeedButton.setOnClickListener(view -> {
            // Negative speeds lengthen the time per pixel in getScrollSpeed, so the scroll gets
            // slower.
            autoScrollSpeed = autoScrollSpeed > -5 ? autoScrollSpeed - 1 : -5;
            PreferenceUtil.setAyahAutoScrollSpeed(context, autoScrollSpeed);
            if (autoScrollActive) {
                updateStopButtonText();
            }
        });

        // When the list cannot scroll further down while auto-scroll runs, this waits two seconds
        // so the last items stay readable, then saves the position and stops. The delay is posted
        // on a new Handler, so handler.removeCallbacks does not cancel it; every scroll-state change
        // at the end posts one, and only the first that finds auto-scroll still active stops it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!autoScrollActive) {
                        return;
                    }
                    new Handler().postDelayed(() -> {
                        if (!autoScrollActive) {
                            return;
                        }
                        updateAyahNumber();
                        stopAnimation();
                    }, 2000);
                }
            }
        });
    }

    /**
     * Stopping rebuilds the screen instead of restoring the toolbar and clearing full screen. The
     * activity finishes and reopens at the saved last-read ayah, so updateAyahNumber must run
     * before this call. The scroll step is removed and the flag cleared first, so the onPause that
     * finish brings does not stop, and reopen, a second time.
     */
    private void stopAnimation() {
        handler.removeCallbacks(runnable);
        autoScrollActive = false;
        finish();
        MenuUtil.goToLastReadAyahAuto(context);
    }

    /**
     * Example: speed 0 shows "Stop", speed 2 shows "Stop (2x)", speed -3 shows "Stop (-3x)".
     */
    private void updateStopButtonText() {
        String speedText = autoScrollSpeed == 0 ? "" : " (" + (autoScrollSpeed) + "x)";
        autoScrollButton.setTitle("Stop" + speedText);
    }

    private void autoScroll() {

        // Moves one item further every 500 ms, starting from the first visible item.
        // smoothScrollToPosition runs through CustomLinearLayoutManager, so the pixel speed comes
        // from getScrollSpeed. Posting ends once count reaches the item count, but
        // autoScrollActive stays true until the button, the end-of-list listener or onPause stops
        // it.
        runnable = new Runnable() {
            // Fixed when the runnable is created, so the count is taken once at the moment
            // auto-scroll starts.
            int count = layoutManager.findFirstVisibleItemPosition();

            @Override
            public void run() {
                if (count < adapter.getItemCount()) {
                    recyclerView.smoothScrollToPosition(count++);
                    handler.postDelayed(this, 500);
                }
            }
        };

        // A zero delay runs the first step on the next pass of the main loop, after this method
        // has set the flag and the UI below.
        handler.postDelayed(runnable, 0);

        updateStopButtonText();
        // Hides the toolbar and sets the full-screen window flag for reading while scrolling.
        forceToggleFullScreen(true);
        autoScrollButton.setLeftIconDrawable(context.getResources().getDrawable(R.drawable.ic_stop_auto_scroll));
        // Set last; the step and the scroll listener check this flag, and stopAnimation clears it.
        autoScrollActive = true;
    }

    public void forceToggleFullScreen(boolean isFullScreenMode) {
        toolbar.setVisibility(isFullScreenMode ? View.GONE : View.VISIBLE);
        setFullscreen(isFullScreenMode);
    }

    private void setFullscreen(boolean isFullScreenMode) {
        // Changes the window's layout params and applies them with setAttributes, which is needed
        // for the window to pick up the new flags.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isFullScreenMode) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(lp);
    }

    /**
     * The public single-View signature is the form a layout onClick attribute needs; the body does
     * nothing.
     */
    public void noAction(View view) {
        // nothing
    }

    /**
     * An inner, non-static class so getScrollSpeed can read the activity's autoScrollSpeed.
     */
    private class CustomLinearLayoutManager extends LinearLayoutManager {
        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Delegates to the layout manager so the scroller knows which way to move
                    // toward a target that is not laid out yet.
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The return value is milliseconds per pixel: at speed 0 and 440 dpi, 11000 /
                    // 440 = 25 ms per pixel.
                    return getScrollSpeed() / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private float getScrollSpeed() {
            // Each speed step takes 2000 off the base: speed 5 gives 1000 (fastest), speed -5
            // gives 21000 (slowest).
            int offset = autoScrollSpeed * -2000;
            return (11000 + offset);
        }
    }
}
