/*
 * Robolectric tests that run the app through AppTestHelper and read its text database through
 * AyahTextService. The first test covers the build on first start: the splash screen creates the
 * database, stores version 42 and fills the surah index. It then shows that a database changed by
 * hand survives later starts while the stored version still matches, and is rebuilt when the
 * version differs. Saved notes stay through that rebuild. The other tests check ayah lists, ruku
 * maps, sajda marks, the font column and the translation column, changing data with raw SQL
 * through execute where they need to.
 */
package com.alvifen.quranemajeedapp.org.mrq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.Splash;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TextDatabaseTest {

    /**
     * JUnit makes a new test instance for each test method, so this service object is not shared
     * between tests; every call is given the Context it reads through.
     */
    private final AyahTextService service = new AyahTextService();

    /** A fresh install builds the text database; a changed data version rebuilds it, notes kept. */
    @Test
    public void splashBuildsAndRebuildsTheTextDatabase() {
        Context context = AppTestHelper.context();
        // Precondition: no database file exists yet, so the splash below must build it from
        // nothing rather than find an old one.
        assertFalse(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
        Splash splash = AppTestHelper.launchSplash();
        // The stored data version after a build; the test later writes 41 over it to force a
        // rebuild.
        assertEquals(Integer.valueOf(42), PreferenceUtil.getVersion(context));
        assertEquals(114, service.getSurahInfoList(context).size());
        MainActivity main = AppTestHelper.follow(splash, MainActivity.class);
        RecyclerView index = main.findViewById(R.id.recycler_view);
        assertEquals(114, index.getAdapter().getItemCount());
        // The IslamOne intro shows on the first start only.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // No new dialog shows on a second start, so the latest dialog is still the one dismissed
        // above and reports not showing.
        AppTestHelper.follow(AppTestHelper.launchSplash(), MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A note is saved before the rebuild so the end of the test can show it survives.
        Note note = new Note();
        note.setSurahNumber(2);
        note.setAyahNumber(255);
        note.setNote("kept");
        new NotesTextService().saveNote(context, note);
        // Removing surah 114 by raw SQL leaves a visible mark, 113 rows, which only a rebuild can
        // undo.
        execute("DELETE FROM surah WHERE surahnumber = 114");
        assertEquals(113, service.getSurahInfoList(context).size());
        // Same stored version, so the splash keeps the changed database and the count stays 113.
        AppTestHelper.launchSplash();
        assertEquals(113, service.getSurahInfoList(context).size());
        // commit() writes the "version" key at once, so the next splash reads 41, which differs
        // from 42, and rebuilds: the count goes back to 114 and the version back to 42.
        context.getSharedPreferences("properties", Context.MODE_PRIVATE).edit().putInt("version", 41).commit();
        AppTestHelper.launchSplash();
        assertEquals(114, service.getSurahInfoList(context).size());
        assertEquals(Integer.valueOf(42), PreferenceUtil.getVersion(context));
        assertEquals("kept", new NotesTextService().getCompleteNote(context, 2, 255).getNote());
    }

    @Test
    public void ayahListAndRukuMapFollowTheReadingScreens() {
        AppTestHelper.startApp();
        Context context = AppTestHelper.context();
        List<Ayah> fatiha = service.getAyahListBySurah(context, 1);
        assertEquals(7, fatiha.size());
        assertEquals(Integer.valueOf(1), fatiha.get(0).getAyahNumber());
        List<Ayah> tawba = service.getAyahListBySurah(context, 9);
        assertEquals(129, tawba.size());
        assertEquals(Integer.valueOf(1), tawba.get(0).getAyahNumber());
        List<Ayah> baqara = service.getAyahListBySurah(context, 2);
        // Surah 2 gives 287 entries for 286 ayat: element n holds ayah n for n from 1 to 286, so
        // element 0 is an extra leading entry whose number is not checked, unlike surahs 1 and 9,
        // which start at ayah 1.
        assertEquals(287, baqara.size());
        for (int n = 1; n <= 286; n++) assertEquals(Integer.valueOf(n), baqara.get(n).getAyahNumber());

        // Keys are ruku numbers 1 to 40 and values are each ruku's last ayah, e.g. 1 -> 7 and 2 ->
        // 20. This matches 2:20 ending ruku 2 and 2:21 not ending one.
        Map<Integer, Integer> rukus = service.getRukuInformation(context, 2);
        assertEquals(40, rukus.size());
        for (int r = 1; r <= 40; r++) assertTrue(rukus.containsKey(r));
        assertEquals(Integer.valueOf(7), rukus.get(1));
        assertEquals(Integer.valueOf(20), rukus.get(2));
        assertEquals(Integer.valueOf(286), rukus.get(40));
        assertEquals(1, service.getRukuInformation(context, 1).size());
        assertTrue(service.getAyah(context, 2, 20).isRukuEnd());
        assertFalse(service.getAyah(context, 2, 21).isRukuEnd());
        assertEquals(Integer.valueOf(2), service.getAyah(context, 2, 20).getRuku());
    }

    @Test
    public void sajdaAyahIsFormattedForTheSelectedFont() {
        AppTestHelper.startApp();
        Context context = AppTestHelper.context();
        Ayah sajda = service.getAyah(context, 7, 206);
        assertTrue(sajda.isSajda());
        assertFalse(service.getAyah(context, 7, 205).isSajda());
        // With the default font the sajda ayah's display text carries this extra code point.
        assertTrue(sajda.getAyahText(context).contains("\u06e7"));
        Ayah plain = service.getAyah(context, 7, 205);
        // A non-sajda ayah shows the trimmed share text unchanged, so display formatting adds
        // nothing to it.
        assertEquals(plain.getAyahTextForShare().trim(), plain.getAyahText(context));
        PreferenceUtil.setArabicFont(context, Settings.ArabicFont.PDMS.toString());
        // The same Ayah object, not fetched again, now ends with another marker, so getAyahText
        // reads the font preference on every call.
        assertTrue(sajda.getAyahText(context).endsWith("\ue022"));
    }

    @Test
    public void fontAndTranslationPickTheirColumns() {
        AppTestHelper.startApp();
        Context context = AppTestHelper.context();
        // A known string in the muhammadi column shows which column each font reads.
        execute("UPDATE ayah SET ayahtextmuhammadi = 'muhammadi text' WHERE surahnumber = 1 AND ayahnumber = 2");
        String qalam = service.getAyah(context, 1, 2).getAyahText(context);
        PreferenceUtil.setArabicFont(context, Settings.ArabicFont.MUHAMMADI.toString());
        assertEquals("muhammadi text", service.getAyah(context, 1, 2).getAyahText(context));
        PreferenceUtil.setArabicFont(context, Settings.ArabicFont.ALQALAM.toString());
        // Switching back to ALQALAM returns the text read before any font was set, so the default
        // font reads the same column as ALQALAM.
        assertEquals(qalam, service.getAyah(context, 1, 2).getAyahText(context));

        // The default translation does not contain the word, so an unlimited search finds nothing.
        assertEquals(0, service.searchAyat(context, "Merciful", null).size());
        PreferenceUtil.setTranslation(context, Settings.Translation.USMANI.toString());
        assertTrue(service.getAyah(context, 1, 2).getTranslation().contains("Lord of the worlds"));
        // A surah argument of 1 limits the search to that surah and gives 1:1 and 1:3 in that
        // order; null searches every surah and finds more than two.
        assertEquals("[1:1, 1:3]", keys(service.searchAyat(context, "Merciful", 1)));
        assertTrue(service.searchAyat(context, "Merciful", null).size() > 2);
    }

    private static String keys(List<Ayah> ayat) {
        List<String> keys = new ArrayList<>();
        for (Ayah ayah : ayat) keys.add(ayah.getSurahNumber() + ":" + ayah.getAyahNumber());
        // List.toString gives e.g. "[1:1, 1:3]".
        return keys.toString();
    }

    /**
     * Writes straight to the app's database file, bypassing the app's own helper; the database is
     * closed afterwards so the app's next open sees the change.
     */
    private static void execute(String sql) {
        String path = AppTestHelper.context().getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }
}
