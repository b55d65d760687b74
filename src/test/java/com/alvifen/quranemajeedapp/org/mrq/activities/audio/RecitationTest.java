/*
 * Runs audio recitation end to end under Robolectric: from the reading, list and parah mushaf
 * screens, through downloading and deleting files, and without a network. setUp starts the app and
 * installs a media info provider that appends each data source given to a player to the played
 * list. Tests then assert on the exact order of URLs or file paths. playToEnd advances the main
 * looper clock so each one-second track completes and the next one starts. Being offline is
 * simulated by clearing the active network info. A finished download is simulated by creating an
 * empty file at the path DownloadUtil reports.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recitation, with Robolectric's MediaPlayer and DownloadManager doing the phone's part. */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {
    /**
     * Base URL of the default reciter's files. A file name is the surah and the ayah, each
     * zero-padded to three digits: surah 1, ayah 6 gives 001006.mp3.
     */
    private static final String URL = "http://www.everyayah.com/data/Alafasy_64kbps/";
    /**
     * Translation audio comes from a separate base URL with the same file naming.
     */
    private static final String TRANSLATION_URL = "http://www.everyayah.com/data/translations/urdu_shamshad_ali_khan_46kbps/";
    /**
     * Toast text expected when recitation needs the network and none is connected.
     */
    private static final String NO_NETWORK = "You are not connected to Internet. Please connect to Internet to listen to Audio recitation";

    private final Context context = AppTestHelper.context();
    /**
     * Shared between the provider set in setUp and the assertions. A test clears it when it wants
     * to count from a fresh start.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestHelper.startApp();
        // Every source plays for one second; each one set on a player is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // A duration of 1000 ms with a preparation delay of 0 means each track prepares at
            // once and ends after one simulated second.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private static DataSource source(String path) {
        return DataSource.toDataSource(path);
    }

    private void playToEnd() {
        // Twelve steps of 1100 ms give 13.2 simulated seconds. Each step is longer than a track,
        // so at least one completion fires per step, and every queue here (at most four tracks)
        // runs out well before the loop ends.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    private void setNoNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectivityManager reports no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    private static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idling runs the work the menu handler posted, such as starting the player or showing a
        // toast, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File createDownloadedFile(int surah, int ayah) throws Exception {
        // The path depends on the reciter stored at call time; the delete test relies on this to
        // place a file under another reciter.
        File file = new File(DownloadUtil.getRecitationFilePath(context, surah, ayah));
        file.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so this also catches a file left by an
        // earlier step. An empty file is enough because only its path and existence are checked.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void playsFromReadingScreenAndReturnsAtLastReadAyah() {
        Intent intent = new Intent(context, AyahViewActivity.class)
                .putExtra("surahNumber", "1").putExtra("ayahNumber", "6");
        ActivityController<AyahViewActivity> reading = Robolectric.buildActivity(AyahViewActivity.class, intent).setup();
        clickMenu(reading.get(), R.id.action_play_recitation);
        // getNextStartedActivity pops the intent the menu item sent without running it; the test
        // builds AudioActivity from it by hand.
        Intent sent = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), sent.getComponent().getClassName());
        // Pausing and stopping the reading screen here lets the later reading.restart() model the
        // user coming back to it.
        reading.pause().stop();

        // Translation audio is on by default and the repeat count is 0.
        ActivityController<AudioActivity> audio = Robolectric.buildActivity(AudioActivity.class, sent).setup();
        playToEnd();
        // With translation on and no repeat, each ayah plays followed by its translation: 1:6,
        // translation 1:6, 1:7, translation 1:7. Surah 1 ends at ayah 7, so playback stops there.
        assertEquals(Arrays.asList(source(URL + "001006.mp3"), source(TRANSLATION_URL + "001006.mp3"),
                source(URL + "001007.mp3"), source(TRANSLATION_URL + "001007.mp3")), played);
        // The automatic last-read position follows playback to the last ayah recited.
        assertEquals("1:7", PreferenceUtil.getLastReadAuto(context));

        // The screen's own settings: translation off, each ayah once more.
        ((CheckBox) audio.get().findViewById(R.id.play_translation_checkbox)).setChecked(false);
        ((Spinner) audio.get().findViewById(R.id.repeat_count_spinner)).setSelection(1);
        // A short idle lets the checkbox and spinner listeners run and store the new choices
        // before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        audio.get().finish();
        audio.pause().stop().destroy();
        played.clear();
        // A new AudioActivity built from the same intent uses the stored choices. A repeat count
        // of 1 plays each ayah twice, with no translation.
        ActivityController<AudioActivity> again = Robolectric.buildActivity(AudioActivity.class, sent).setup();
        playToEnd();
        assertEquals(Arrays.asList(source(URL + "001006.mp3"), source(URL + "001006.mp3"),
                source(URL + "001007.mp3"), source(URL + "001007.mp3")), played);

        // Back on the reading screen: it reopens at the last ayah recited.
        again.get().finish();
        again.pause().stop().destroy();
        reading.restart();
        Intent reopened = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals("7", reopened.getStringExtra("ayahNumber"));
        AyahViewActivity reloaded = Robolectric.buildActivity(AyahViewActivity.class, reopened).setup().get();
        assertEquals(0, ((ViewPager) reloaded.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void playsDownloadedFileAndStopsWithoutNetworkOrFile() throws Exception {
        // From the list screen the ayah can arrive as 0 or -1; recitation starts at ayah 1.
        File first = createDownloadedFile(108, 1);
        // Offline from here on, so only the file created on disk can play.
        setNoNetwork();
        Intent intent = new Intent(context, AyahListActivity.class)
                .putExtra("surahNumber", "108").putExtra("ayahNumber", "1");
        ActivityController<AyahListActivity> reading = Robolectric.buildActivity(AyahListActivity.class, intent).setup();
        clickMenu(reading.get(), R.id.action_play_recitation);
        Intent sent = shadowOf(reading.get()).getNextStartedActivity();
        // The list screen sends the ayah as an int below 1, not as the string the reading screen
        // sends. getIntExtra falls back to 1, so a missing extra fails this check.
        assertTrue(sent.getIntExtra("ayahNumber", 1) < 1);
        Robolectric.buildActivity(AudioActivity.class, sent).setup();
        playToEnd();

        // Ayah 1 from disk, its translation skipped offline, ayah 2 has neither file nor network.
        assertEquals(Arrays.asList(source(first.getAbsolutePath())), played);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        // Last read stays at the only ayah that actually played.
        assertEquals("108:1", PreferenceUtil.getLastReadAuto(context));
    }

    @Test
    public void downloadsSkipsExistingAndDeletesSurahRecitation() throws Exception {
        // Only the surah is given, so the menu actions below act on all of surah 108.
        AyahViewActivity reading = Robolectric.buildActivity(AyahViewActivity.class,
                new Intent(context, AyahViewActivity.class).putExtra("surahNumber", "108")).setup().get();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(downloadManager);

        clickMenu(reading, R.id.action_download_recitation);
        // Surah 108 has three ayat, so one request is enqueued per ayah.
        assertEquals("Download started for 3 ayat", ShadowToast.getTextOfLatestToast());
        // The shadow keeps every request enqueued during the test, so later counts are cumulative:
        // 3 here, then 4.
        assertEquals(3, shadowManager.getRequestCount());
        for (int ayah = 1; ayah <= 3; ayah++) {
            DownloadManager.Request request = shadowManager.getRequest(ayah - 1);
            // Joining "10800" and the ayah yields 108001 to 108003 only because the ayah here is a
            // single digit.
            assertEquals(Uri.parse(URL + "10800" + ayah + ".mp3"), shadowOf(request).getUri());
            // Each destination is the same path createDownloadedFile uses, so the files made below
            // stand in for finished downloads.
            assertEquals(Uri.fromFile(new File(DownloadUtil.getRecitationFilePath(context, 108, ayah))), shadowOf(request).getDestination());
        }

        // The first two finished: a second download asks only for the third.
        createDownloadedFile(108, 1);
        createDownloadedFile(108, 2);
        clickMenu(reading, R.id.action_download_recitation);
        // Only one new request (index 3) is added, for ayah 3.
        assertEquals(4, shadowManager.getRequestCount());
        assertEquals(Uri.parse(URL + "108003.mp3"), shadowOf(shadowManager.getRequest(3)).getUri());

        // Delete removes the chosen reciter's files only.
        PreferenceUtil.setReciter(context, Settings.Reciter.Ali_Jaber_64.toString());
        File otherReciter = createDownloadedFile(108, 3);
        PreferenceUtil.setReciter(context, Settings.Reciter.getDefaultReciter().toString());
        clickMenu(reading, R.id.action_delete_recitation);
        assertEquals("2 recitation files deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadUtil.isAudioRecitationDownloaded(context, 108, 1));
        assertFalse(DownloadUtil.isAudioRecitationDownloaded(context, 108, 2));
        assertTrue(otherReciter.exists());

        // Offline, the download is refused with a toast and no request is added, so the count
        // stays at 4.
        setNoNetwork();
        clickMenu(reading, R.id.action_download_recitation);
        assertEquals("You are not connected to Internet. Please connect to Internet to download Audio recitation", ShadowToast.getTextOfLatestToast());
        assertEquals(4, shadowManager.getRequestCount());
    }

    @Test
    public void parahRecitationMovesAyahToAyahUntilStop() {
        // Parah 30 begins at surah 78, ayah 1, so the first source is 078001.mp3.
        ParahMushafActivity mushaf = Robolectric.buildActivity(ParahMushafActivity.class,
                new Intent(context, ParahMushafActivity.class).putExtra("parahNumber", "30")).setup().get();
        clickMenu(mushaf, R.id.action_play_recitation);
        assertEquals(Arrays.asList(source(URL + "078001.mp3")), played);
        // One step just past the one-second track moves playback to the next ayah.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList(source(URL + "078001.mp3"), source(URL + "078002.mp3")), played);

        // The snackbar's action stops playback; after it, no new source is set however far the
        // clock runs.
        mushaf.findViewById(R.id.snackbar_action).performClick();
        playToEnd();
        assertEquals(2, played.size());
        View snackbarText = mushaf.findViewById(R.id.snackbar_text);
        // Either outcome counts as dismissed: the snackbar text removed or no longer shown.
        assertTrue(snackbarText == null || !snackbarText.isShown());

        // Play starts again from the parah's first ayah; a play tap while it plays only stops it.
        clickMenu(mushaf, R.id.action_play_recitation);
        // Starting again adds a third source, set right away by the menu handler.
        assertEquals(3, played.size());
        // A second tap while playing only stops playback, so the count stays at 3.
        clickMenu(mushaf, R.id.action_play_recitation);
        playToEnd();
        assertEquals(3, played.size());

        setNoNetwork();
        // Offline, play is refused with a toast before any source is set.
        clickMenu(mushaf, R.id.action_play_recitation);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertEquals(3, played.size());
    }
}
