/*
 * A Robolectric test that checks the parah texts AyahTextService builds, against the surahs and
 * ayat each parah must start and end with. The info map is indexed from 0, one entry per ayah, so
 * its size and last key give the parah's extent. The translation text is checked by its bold
 * surah-name heading at the start and by the last ayah's translation plus its number suffix at the
 * end. Parah 9 is checked for a single sajda marker.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.mushaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvifen.quranemajeedapp.org.mrq.AppTestHelper;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The parah texts AyahTextService builds for ParahMushafActivity. */
@RunWith(RobolectricTestRunner.class)
public class ParahTextTest {

    @Test
    public void parahOneAndThirtyHaveTheirBounds() {
        // The app is started before the service reads any data.
        AppTestHelper.startApp();
        Context context = AppTestHelper.context();
        AyahTextService service = new AyahTextService();
        ParahMushafActivity.ParahTextDTO first = service.getAyahTextByParah(context, 1);
        // 148 entries, keys 0 to 147: key 0 is in surah 1 and key 147 is ayah 141.
        assertEquals(148, first.getAyahInfoMap().size());
        assertEquals(1, first.getAyahInfoMap().get(0).getSurahNumber());
        assertEquals(141, first.getAyahInfoMap().get(147).getAyahNumber());
        assertTrue(first.getContent().startsWith("<b>" + service.getSurahInfoBySurah(context, 1).getNameArabic() + "</b>"));
        String translation = service.getAyahTranslationByParah(context, 1);
        // Ends with 2:141 and its " (141) " suffix and leaves out 2:142, so parah 1 stops after
        // 2:141.
        assertTrue(translation.endsWith(service.getAyah(context, 2, 141).getTranslation() + " (141) "));
        assertFalse(translation.contains(service.getAyah(context, 2, 142).getTranslation()));

        Map<Integer, ParahMushafActivity.ParahAyahInfo> last = service.getAyahTextByParah(context, 30).getAyahInfoMap();
        // Keys 0 to 563 run from surah 78 to 114:6.
        assertEquals(564, last.size());
        assertEquals(78, last.get(0).getSurahNumber());
        assertEquals(114, last.get(563).getSurahNumber());
        assertEquals(6, last.get(563).getAyahNumber());
        translation = service.getAyahTranslationByParah(context, 30);
        assertTrue(translation.startsWith("<b>" + service.getSurahInfoBySurah(context, 78).getNameArabic() + "</b>"));
        assertTrue(translation.endsWith(service.getAyah(context, 114, 6).getTranslation() + " (6) "));

        // The sajda ayah 7:206 (parah 9) gets its own mushaf number markup.
        String parah9 = service.getAyahTextByParah(context, 9).getContent();
        assertTrue(parah9.contains("206\u0639"));
        // Split length minus one counts how often the marker occurs; parah 9 must have exactly
        // one.
        assertEquals(1, parah9.split("\u0633\u062c\u062f\u06c1").length - 1);
    }
}
