/*
 * Shows one parah either as Arabic mushaf text or as Urdu translation in a scrolling text view,
 * and can recite the Arabic ayat one after another. onCreate reads the parah number, starting
 * scroll offset and mode from the launching intent. loadAyatText then builds the toolbar, text,
 * colour and line spacing, and it runs again whenever the menu or the jump dialog changes the
 * parah or the mode. Recitation walks ayahInfoMap from index 0, and each finished clip advances
 * ayahIndex and calls playAudio again with one reused MediaPlayer. stopAudio releases the player
 * and resets the shared playback fields, and onPause saves the scroll offset as last read under a
 * key chosen by mode.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.mushaf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.SettingsActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.mrq.utils.AutoScroller;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.CollectionUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.MenuUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class ParahMushafActivity extends AppCompatActivity {
    /**
     * Supplies both the Arabic text with its ayah map and the translation text for a given parah.
     */
    private final AyahTextService textService = new AyahTextService();
    private final Context context = this;
    private Toolbar toolbar;
    private TextView textView;
    /**
     * Current parah; next, previous and the jump dialog keep it within 1 to 30.
     */
    private Integer parahNumber;
    /**
     * True shows Arabic text and allows recitation; false shows the Urdu translation.
     */
    private boolean arabicMushaf = true;

    private ScrollView scrollView;
    private Snackbar snackbar;

    private MediaPlayer mediaPlayer;
    /**
     * Surah and ayah of the clip now loaded, copied from the ayahInfoMap entry at ayahIndex.
     */
    private int currentPlayingAyah;
    private int currentPlayingSurah;
    /**
     * Pixel offset to restore; -1 when the intent carried none, refreshed from the view in
     * onPause.
     */
    private int scrollY = -1;

    /**
     * Key into ayahInfoMap of the ayah being recited; stopAudio sets it back to 0.
     */
    private int ayahIndex = 0;
    /**
     * True from initAudioPlayerFields until stopAudio, so a second Play tap stops playback even
     * while the first clip is still buffering and isPlaying is false.
     */
    private boolean playingAudio = false;
    /**
     * Filled only in Arabic mode; setContent leaves it null for the translation, which
     * validateAudioPlay treats as nothing to play.
     */
    private Map<Integer, ParahAyahInfo> ayahInfoMap;

    private AutoScroller autoScroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(this, getWindow(), true);
        setContentView(R.layout.activity_parah_mushaf);
        Intent intent = getIntent();

        // "1" is passed as the fallback when no parahNumber extra is given.
        parahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "parahNumber", "1"));
        scrollY = intent.hasExtra("scrollPosition") ? Integer.parseInt(AyahUtil.getInputParam(intent, "scrollPosition", "1")) : -1;
        scrollView = findViewById(R.id.content_scroll);
        // Only the presence of a translationMode extra is tested; its value is never read.
        arabicMushaf = !intent.hasExtra("translationMode");
        loadAyatText();

        // Posting defers the scroll until the view has been laid out with the loaded text, so the
        // restored offset is applied against real content height.
        scrollView.post(() -> scrollView.scrollTo(0, scrollY));

        FrameLayout autoScrollButtonsLayout = findViewById(R.id.auto_scroll_buttons_layout);
        FloatingTextButton autoScrollButton = findViewById(R.id.auto_scroll_button);
        FloatingTextButton incrementScrollSpeedButton = findViewById(R.id.increment_scroll_speed_button);
        FloatingTextButton decrementScrollSpeedButton = findViewById(R.id.decrement_scroll_speed_button);

        CardView ayahContentCard = findViewById(R.id.mushaf_content_card);
        // Must come after loadAyatText, because the toolbar field is only assigned inside
        // loadToolbar.
        autoScroller = new AutoScroller(context, autoScrollButtonsLayout, autoScrollButton, incrementScrollSpeedButton, decrementScrollSpeedButton,
                ayahContentCard, scrollView, getWindow(), toolbar);
        autoScroller.initAutoScroll();

    }

    private void loadAyatText() {
        // Order matters: setContent assigns the textView field, which the colour and spacing calls
        // that follow depend on.
        loadToolbar();
        setContent();
        setTextColor(context, textView, arabicMushaf);
        setLineSpacing(context, textView, arabicMushaf);
    }

    /** Shared with AyahMushafActivity, the surah twin of this screen. */
    public static void setLineSpacing(Context context, TextView textView, boolean arabicMushaf) {
        // Both arguments get the same value, so for the Muhammadi font 1.3 px are added and the
        // line height is then scaled by 1.3. Any other Arabic font, or Urdu with applyLineSpacing
        // false, leaves the spacing untouched.
        if (arabicMushaf) {
            if (Settings.ArabicFont.isMuhammadiFontSelected(context)) {
                textView.setLineSpacing(1.3F, 1.3F);
            } else if (Settings.ArabicFont.isQalamFontSelected(context)) {
                textView.setLineSpacing(1.1F, 1.1F);
            }
        } else {
            if (Settings.UrduFont.applyLineSpacing(context)) {
                textView.setLineSpacing(1.15F, 1.15F);
            }
        }
    }

    public static void setTextColor(Context context, TextView textView, boolean arabicMushaf) {
        // In the dark theme one fixed colour is used for both modes, and the user's chosen Arabic
        // or Urdu colour is ignored.
        if (Settings.Theme.isDarkTheme(context)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.textColorDarkTheme));
        } else {
            if (arabicMushaf) {
                textView.setTextColor(Settings.TextColor.getSelectedArabicTextColor(context));
            } else {
                textView.setTextColor(Settings.TextColor.getSelectedUrduTextColor(context));
            }
        }
    }

    private void setContent() {
        textView = findViewById(R.id.text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Cleared first so that a switch to translation leaves no stale map from the Arabic text
        // behind.
        ayahInfoMap = null;
        if (arabicMushaf) {
            ParahTextDTO ayahTextByParah = textService.getAyahTextByParah(context, parahNumber);
            ayahInfoMap = ayahTextByParah.getAyahInfoMap();
            textView.setTypeface(Settings.ArabicFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getArabicTextFontSize(context));
            String content = ayahTextByParah.getContent();
            // Arabic content goes through setArabicText, while the translation below is rendered
            // as HTML.
            TextUtil.setArabicText(context, textView, content);
        } else { // Urdu Translation
            String content = textService.getAyahTranslationByParah(context, parahNumber);
            textView.setTypeface(Settings.UrduFont.getSelectedFont(context));
            textView.setTextSize(PreferenceUtil.getUrduTextFontSize(context));
            TextUtil.setHtmlText(textView, content);
        }
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Mushaf");
            // The subtitle is rebuilt on every reload, e.g. "Parah No. 6" after pressing next on
            // parah 5.
            actionBar.setSubtitle("Parah No. " + parahNumber);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Public View-taking form matches the signature an XML onClick handler needs; the view itself
     * is unused.
     */
    public void toggleFullScreen(View view) {
        toggleFullScreen();
    }

    private void toggleFullScreen() {
        // Toolbar visibility is the only record of the mode: a hidden toolbar means fullscreen is
        // on.
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
        }
    }

    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            // OR sets just the fullscreen bit, and AND with its complement clears just that bit,
            // so other window flags are kept.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every other menu action first halts playback and auto scroll, so changing parah, mode or
        // screen never leaves the previous recitation or scrolling running. Play itself stops
        // active audio in validateAudioPlay.
        if (menuItem.getItemId() != R.id.action_play_recitation) stopAudio();
        // Auto scroll is halted for every item, including Play.
        autoScroller.stopAnimation();
        int id = menuItem.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        }
        if (R.id.action_settings == id) {
            Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
            return true;
        }

        if (R.id.action_next_surah == id) {
            // equals compares the boxed Integer by value.
            if (parahNumber.equals(30)) {
                Toast.makeText(context, "You are reciting last parah", Toast.LENGTH_LONG).show();
                return true;
            }
            // The new parah is loaded, then the view jumps back to the top.
            parahNumber++;
            loadAyatText();
            scrollView.smoothScrollTo(0, 0);
            return true;
        }
        if (R.id.action_previous_surah == id) {
            if (parahNumber.equals(1)) {
                Toast.makeText(context, "You are reciting first parah", Toast.LENGTH_LONG).show();
                return true;
            }
            parahNumber--;
            loadAyatText();
            scrollView.smoothScrollTo(0, 0);
            return true;
        }
        if (R.id.action_mushaf_switch == id) {
            // Only the mode changes; the same parah is reloaded in the other language and shown
            // from the top.
            arabicMushaf = !arabicMushaf;
            scrollView.smoothScrollTo(0, 0);
            loadAyatText();
            return true;
        }

        if (R.id.action_jump == id) {
            showGoToParahDialog(context);
            return true;
        }

        if (R.id.action_tajweed_rules == id) {
            Intent intent = new Intent(context, RulesActivity.class);
            context.startActivity(intent);
            return true;
        }
        if (R.id.action_play_recitation == id) {
            // validateAudioPlay has already shown a message or stopped playback when it refuses,
            // so nothing else is done here.
            if (!validateAudioPlay()) {
                return true;
            }
            // initAudioPlayerFields creates the snackbar that playAudio needs, so it must run
            // first; this branch then falls through to the final return.
            initAudioPlayerFields();
            playAudio(snackbar);
        }
        return true;
    }

    private boolean validateAudioPlay() {
        // Every refusal calls stopAudio, so the player and snackbar are cleared whichever check
        // fails.
        if (!arabicMushaf) {
            Toast.makeText(context, "Audio is available only for Arabic Mushaf", Toast.LENGTH_LONG).show();
            stopAudio();
            return false;
        }
        // Makes Play a toggle: pressing it while reciting stops the recitation.
        if (playingAudio || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            stopAudio();
            return false;
        }
        // An empty map is refused as well as a missing one.
        if (ayahInfoMap == null || ayahInfoMap.size() == 0) { // Something went wrong
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
            stopAudio();
            return false;
        }
        return true;
    }

    private void initAudioPlayerFields() {
        playingAudio = true;
        ayahIndex = 0;
        // Keys are positions within the parah starting at 0, so index 0 is the parah's first ayah.
        // A missing entry keeps the previous surah and ayah.
        ParahAyahInfo info = ayahInfoMap.get(ayahIndex);
        if (info != null) {
            currentPlayingSurah = info.getSurahNumber();
            currentPlayingAyah = info.getAyahNumber();
        }
        scrollView.smoothScrollTo(0, 0);
        initSnackbar();
    }

    private void initSnackbar() {
        snackbar = Snackbar
                .make(findViewById(android.R.id.content), "Buffering Audio...", Snackbar.LENGTH_INDEFINITE);
        // The STOP action colour follows the theme.
        int color = Settings.Theme.isDarkTheme(context) ? ContextCompat.getColor(context, R.color.wordByWordArabicDark) : ContextCompat.getColor(context, R.color.colorPrimary);
        snackbar.setActionTextColor(color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ayah_menu_parah_mushaf, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The offset is captured here so it can be saved; the mode decides which last-read
        // preference receives it.
        scrollY = scrollView.getScrollY();
        autoScroller.stopAnimation();
        if (arabicMushaf) {
            PreferenceUtil.setLastReadParahPositionAuto(this, parahNumber, scrollY);
        } else {
            PreferenceUtil.setLastReadParahTranslationMode(this, parahNumber, scrollY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed, so a recitation does not outlive the
        // activity.
        stopAudio();
    }

    public void showOptions(View view) {
        // Taps are ignored while auto scroll runs. In translation mode a tap only toggles
        // fullscreen, so bookmarks and collections apply to Arabic positions only.
        if (autoScroller.isScrolling()) {
            return;
        }
        if (!arabicMushaf) {
            toggleFullScreen();
            return;
        }
        CharSequence[] items = new CharSequence[]{"Save Current Position as Bookmark", "Add Current Position to Collection", "Set Manual Last Read", "Toggle Full Screen"};

        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Option");
        builder.setItems(items, (dialogInterface, i) -> {
            String selectedOption = items[i].toString();
            // Dispatch is on the label text, so each case string must match the items array
            // exactly.
            switch (selectedOption) {
                case "Save Current Position as Bookmark":
                    // The position saved is the current vertical pixel offset of the scroll view.
                    ParahMushafBookmarksActivity.createBookmark(context, parahNumber, scrollView.getScrollY());
                    break;
                case "Add Current Position to Collection":
                    CollectionItem collectionItem = new CollectionItem();
                    collectionItem.setParahNumber(parahNumber);
                    collectionItem.setParahLocation(scrollView.getScrollY());
                    collectionItem.setType(CollectionUtil.CollectionItemType.PARAH.getTypeNumber());
                    CollectionUtil.handleAddToCollection(context, collectionItem);
                    break;
                case "Set Manual Last Read":
                    PreferenceUtil.setLastReadParahPositionManual(context, parahNumber, scrollView.getScrollY());
                    Toast.makeText(context, "Manual Last Read Updated", Toast.LENGTH_SHORT).show();
                    break;
                case "Toggle Full Screen":
                    toggleFullScreen();
                    break;
            }
        });
        builder.show();
    }

    private void playAudio(Snackbar snackbar) {
        try {
            // The network is needed only when this clip is not stored locally.
            if (!DownloadUtil.isAudioRecitationDownloaded(context, currentPlayingSurah, currentPlayingAyah) && !DownloadUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
                stopAudio();
                return;
            }
            // A reused player is reset to idle so setDataSource is allowed again.
            initMediaPlayer();
            String recitationFilePath = DownloadUtil.getRecitationFilePath(context, currentPlayingSurah, currentPlayingAyah);
            boolean isDownloaded = DownloadUtil.isFileDownloaded(recitationFilePath);

            // A local file, found through its file path, is preferred over streaming from the
            // reciter URL.
            if (isDownloaded) {
                mediaPlayer.setDataSource(recitationFilePath);
            } else { // play online audio file
                String audioUrl = Settings.Reciter.getRecitationUrl(context, currentPlayingSurah, currentPlayingAyah);
                mediaPlayer.setDataSource(audioUrl);
            }
            // prepareAsync returns at once, and playback starts later in the prepared listener.
            mediaPlayer.prepareAsync();
            View snackbarView = snackbar.getView();
            // This local is the snackbar's label and hides the activity's textView field.
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            snackbar.setAction("STOP", view -> stopAudio());
            // For a downloaded clip the label keeps its last text, such as "Playing Now..." from
            // the previous ayah.
            if (!isDownloaded) {
                textView.setText("Buffering Audio...");
            }
            snackbar.show();
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                try {
                    textView.setText("Playing Now...");
                    mediaPlayer.start();
                } catch (Exception ex) {
                    snackbar.dismiss();
                    Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                }
            });

            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // Chains the ayat. With three map entries, finishing index 2 makes ayahIndex 3,
                // which is not below 3, so the snackbar is dismissed and playback stops.
                ayahIndex++;
                if (ayahIndex < ayahInfoMap.size()) {
                    ParahAyahInfo info = ayahInfoMap.get(ayahIndex);
                    if (info != null) {
                        currentPlayingSurah = info.getSurahNumber();
                        currentPlayingAyah = info.getAyahNumber();
                    }
                    playAudio(snackbar);
                } else {
                    snackbar.dismiss();
                    stopAudio();
                }
            });
            // Returning true marks the error as handled, so the completion listener is not also
            // called and no next ayah is started.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                snackbar.dismiss();
                stopAudio();
                Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                return true;
            });
        } catch (Exception ex) {
            // Covers failures from setDataSource and the other setup calls above, leaving no
            // player behind.
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        // Playback goes through the music stream, so media volume controls it.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            // stop throws on a player in the error or idle state; it is released all the same.
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mediaPlayer.release();
            // Nulling makes the next play build a fresh player, and validateAudioPlay no longer
            // sees one playing.
            mediaPlayer = null;
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // The next Play starts again from the parah's first ayah.
        ayahIndex = 0;
        playingAudio = false;
    }

    public void showGoToParahDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = AyahUtil.getAlertDialog(context);
        int hintColor = MenuUtil.getDialogColor(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Parah number input
        final EditText editText = new EditText(context);
        // The two-digit limit and numeric input keep parseInt from overflowing, while the range
        // check below still rejects values such as 0 or 45.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        editText.setHintTextColor(Color.GRAY);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(hintColor);

        TextView textView = new TextView(context);
        textView.setText("\n" + "   Enter Parah Number");
        textView.setHint("1-30");
        textView.setTextColor(hintColor);
        layout.addView(textView);
        layout.addView(editText);

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle("Go to Parah");
        alertDialogBuilder.setPositiveButton("GO", (dialog, id) -> {
            String userInput = editText.getText().toString().trim();
            // An empty or out-of-range entry shows a message and opens a fresh dialog, so the user
            // can retry without reopening the menu.
            if (userInput.equals("")) { // User did not insert anything in text field
                Toast.makeText(context, "Invalid Input: Enter Parah Number between 1 and 30", Toast.LENGTH_LONG).show();
                showGoToParahDialog(context);
                return;
            }
            int parahNumber = Integer.parseInt(userInput);
            if (parahNumber < 1 || parahNumber > 30) { // User input is beyond the parah number limit
                Toast.makeText(context, "Invalid Input: Enter Parah Number between 1 and 30", Toast.LENGTH_LONG).show();
                showGoToParahDialog(context);
                return;
            }
            // The qualified this is needed because the local parahNumber hides the field.
            ParahMushafActivity.this.parahNumber = parahNumber;
            // Drops any offset from the launching intent, so the new parah is shown from the top.
            scrollY = -1;
            loadAyatText();
            scrollView.smoothScrollTo(0, 0);

        }).setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        alertDialogBuilder.show();
    }

    /**
     * Pairs the Arabic content string with a map from each ayah's position in the parah to its
     * surah and ayah numbers, which recitation walks in order.
     */
    public static class ParahTextDTO {
        private final String content;
        private final Map<Integer, ParahAyahInfo> ayahInfoMap;

        public ParahTextDTO(String content, Map<Integer, ParahAyahInfo> ayahInfoMap) {
            this.content = content;
            this.ayahInfoMap = ayahInfoMap;
        }

        String getContent() {
            return content;
        }

        Map<Integer, ParahAyahInfo> getAyahInfoMap() {
            return ayahInfoMap;
        }
    }

    /**
     * Immutable surah and ayah pair used to choose which recitation clip to fetch.
     */
    public static class ParahAyahInfo {
        private final int surahNumber;
        private final int ayahNumber;

        public ParahAyahInfo(int surahNumber, int ayahNumber) {
            this.surahNumber = surahNumber;
            this.ayahNumber = ayahNumber;
        }

        int getSurahNumber() {
            return surahNumber;
        }

        int getAyahNumber() {
            return ayahNumber;
        }
    }

}
