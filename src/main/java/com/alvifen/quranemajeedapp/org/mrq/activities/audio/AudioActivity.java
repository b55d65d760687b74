/*
 * Drives one MediaPlayer through a chain of ayah recitations. startRecitation loads the repeat
 * count and calls playAyah, which picks a local file or a stream and hands it to play; each
 * completion callback enters playNext, which chooses another repeat, the translation, the next
 * ayah or a stop. The fields surahNumber, ayahNumber, repeatsLeft and playingTranslation are the
 * state this loop shares. stopAudio releases the player and resets the flags, and the player is
 * reused through reset between tracks and recreated only after stopAudio has released it.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

/**
 * Recites the surah ayah after ayah from the given ayah to its end. Each recitation is played
 * 1 + repeat count times, then the Urdu translation once when that is on. The ayah playing is kept
 * as the auto last-read position, so the reading screen reopens there.
 */
public class AudioActivity extends AppCompatActivity {
    /**
     * Spinner choices for the repeat count. The index of each entry equals its value, so a stored
     * count maps straight to a spinner position.
     */
    private static final Integer[] REPEAT_OPTIONS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private final Context context = this;
    private TextView statusText;
    private Button stopButton;

    private MediaPlayer mediaPlayer;
    private int surahNumber;
    /**
     * The 1-based ayah in progress. It only moves forward, in playNext, and is what the status
     * text and the last-read position show.
     */
    private int ayahNumber;
    /**
     * Number of ayahs in the surah, read once in onCreate; recitation stops after this ayah.
     */
    private int ayahCount;
    /**
     * Extra plays of the current ayah still due. It is reloaded from preferences at each new ayah,
     * so a spinner change applies from the next ayah on.
     */
    private int repeatsLeft;
    /**
     * True while the current ayah's translation plays; playNext uses it so the translation is
     * followed by the next ayah instead of another repeat.
     */
    private boolean playingTranslation = false;
    /**
     * True from startRecitation until stopAudio; it makes the one button act as Stop or Play.
     */
    private boolean playingAudio = false;
    /**
     * When true, finishing the surah's last ayah also closes the screen.
     */
    private boolean exitOnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_audio);
        // The reading screens send Integer extras, so they are read as ints.
        Intent intent = getIntent();
        surahNumber = intent.getIntExtra("surahNumber", 1);
        // The list screen can send ayah 0 or -1.
        ayahNumber = Math.max(1, intent.getIntExtra("ayahNumber", 1));
        exitOnComplete = intent.getBooleanExtra("exitOnComplete", false);
        // The ayah count bounds playNext, and the same surah info gives the toolbar subtitle.
        SurahInfo surahInfo = new AyahTextService().getSurahInfoBySurah(context, surahNumber);
        ayahCount = surahInfo.getAyahCount();

        loadToolbar(surahInfo);
        statusText = findViewById(R.id.audio_status);
        stopButton = findViewById(R.id.audio_stop_button);
        // Play restarts from the current ayahNumber with a fresh repeat count, not from the first
        // ayah.
        stopButton.setOnClickListener(view -> {
            if (playingAudio) {
                stopAudio();
            } else {
                startRecitation();
            }
        });
        initSettings();
        showStatus();

        // Playback starts on its own only when asked; otherwise the screen waits for the Play
        // button.
        if (intent.getBooleanExtra("playRecitation", false)) {
            startRecitation();
        }
    }

    private void loadToolbar(SurahInfo surahInfo) {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Recitation");
            actionBar.setSubtitle("Surah " + surahInfo.getNameEnglish());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Both settings are written as soon as they change and are read again at each ayah.
     */
    private void initSettings() {
        Spinner repeatSpinner = findViewById(R.id.repeat_count_spinner);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, REPEAT_OPTIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatSpinner.setAdapter(adapter);
        // A saved count above 10 is clamped to the last index, so the selection never points past
        // the list.
        repeatSpinner.setSelection(Math.min(PreferenceUtil.getRepeatCount(context), REPEAT_OPTIONS.length - 1));
        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PreferenceUtil.setRepeatCount(context, REPEAT_OPTIONS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        CheckBox translationCheckBox = findViewById(R.id.play_translation_checkbox);
        translationCheckBox.setChecked(PreferenceUtil.isPlayTranslation(context));
        // playNext reads this preference after each ayah's repeats, so a toggle takes effect at
        // the current ayah's end.
        translationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceUtil.setPlayTranslation(context, isChecked));
    }

    private void showStatus() {
        // Example: surah 1 at ayah 5 shows "Surah 1  Ayah 5 of 7", with a second line
        // "Translation" while the translation plays.
        statusText.setText("Surah " + surahNumber + "  Ayah " + ayahNumber + " of " + ayahCount
                + (playingTranslation ? "\nTranslation" : ""));
        stopButton.setText(playingAudio ? "Stop" : "Play");
    }

    private void startRecitation() {
        playingAudio = true;
        // The first play of an ayah is not counted, so a count of 2 plays it three times in all.
        repeatsLeft = PreferenceUtil.getRepeatCount(context);
        playAyah();
    }

    /**
     * Plays the downloaded file when there is one, else the selected reciter's URL.
     */
    private void playAyah() {
        playingTranslation = false;
        String recitationFilePath = DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
        boolean isDownloaded = DownloadUtil.isFileDownloaded(recitationFilePath);
        // A downloaded ayah plays offline. Only a stream needs the network check, and failing it
        // ends the whole recitation, not just this ayah.
        if (!isDownloaded && !DownloadUtil.isNetworkAvailable(context)) {
            stopAudio();
            Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to listen to Audio recitation", Toast.LENGTH_LONG).show();
            return;
        }
        // Saved before playback begins, so the position moves even if the play then fails.
        PreferenceUtil.setLastReadAuto(context, surahNumber, ayahNumber);
        play(isDownloaded ? recitationFilePath : Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber));
    }

    private void play(String source) {
        showStatus();
        try {
            // prepareAsync returns at once. The prepared listener starts playback and the
            // completion listener chains to playNext, so the loop runs entirely on player
            // callbacks.
            initMediaPlayer();
            mediaPlayer.setDataSource(source);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> playNext());
            // Returning true marks the error as handled, so the completion listener is not called
            // afterwards and the chain stops here.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                stopAudio();
                Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            stopAudio();
            Toast.makeText(context, "Some error occured while playing audio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The translation is only streamed, so it is skipped without a network.
     */
    private void playNext() {
        // Checks run in order: repeats first, then the translation once, then the next ayah. With
        // a count of 1 and translation on, ayah 3 plays recitation, recitation, translation, then
        // ayah 4 begins.
        if (!playingTranslation && repeatsLeft > 0) {
            repeatsLeft--;
            playAyah();
        } else if (!playingTranslation && PreferenceUtil.isPlayTranslation(context) && DownloadUtil.isNetworkAvailable(context)) {
            playingTranslation = true;
            play(Settings.Reciter.getTranslationUrl(context, surahNumber, ayahNumber));
        } else if (ayahNumber < ayahCount) {
            ayahNumber++;
            // Each new ayah gets a full repeat count again, read fresh from preferences.
            repeatsLeft = PreferenceUtil.getRepeatCount(context);
            playAyah();
        } else {
            // After the last ayah the button returns to Play, and ayahNumber stays on the last
            // ayah.
            stopAudio();
            if (exitOnComplete) {
                finish();
            }
        }
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns the reused player to its idle state so setDataSource can be called
            // again.
            mediaPlayer.reset();
        }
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
            // Cleared so initMediaPlayer creates a new player next time instead of resetting a
            // released one.
            mediaPlayer = null;
        }
        playingAudio = false;
        playingTranslation = false;
        showStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (android.R.id.home == menuItem.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player so playback ends with the screen.
        stopAudio();
    }
}
