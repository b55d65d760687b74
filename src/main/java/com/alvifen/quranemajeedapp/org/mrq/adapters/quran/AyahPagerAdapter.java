package com.alvifen.quranemajeedapp.org.mrq.adapters.quran;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahFragment;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;

/**
 * Creates view pager to show Ayah
 */
public class AyahPagerAdapter extends FragmentStatePagerAdapter {

    private final DataAdapterDTO dto;
    // Number of ayahs in the selected surah
    private final Integer ayahCount;
    private final String nameArabic;
    private final AyahTextService textService = new AyahTextService();

    /**
     * Constructor for Ayah view adapter
     * @param dto DataAdapterDTO
     */
    public AyahPagerAdapter(DataAdapterDTO dto) {
        // Only the visible page is resumed; neighbouring pages stay at STARTED.
        super(dto.getFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dto = dto;
        SurahInfo selectedSurah = dto.getSelectedSurah();
        this.ayahCount = selectedSurah.getAyahCount();
        this.nameArabic = selectedSurah.getNameArabic();
    }

    /**
     * @param i fragment item index/number
     * @return Fragment
     */
    @NonNull
    @Override
    public Fragment getItem(int i) {
        // Pages run in reverse: with 7 ayahs, page 0 shows ayah 7 and page 6 shows ayah 1.
        int ayahNumber = ayahCount - i;
        int surahNumber = dto.getSurahNumber();
        // Each page loads its ayah from AyahTextService only when the pager asks for that page.
        return AyahFragment.newInstance(textService.getAyah(dto.getContext(), surahNumber, ayahNumber), dto);
    }

    /**
     * Get fragment count
     * @return count
     */
    @Override
    public int getCount() {
        // Count comes from SurahInfo, so every ayah number from 1 to ayahCount must be loadable.
        return ayahCount;
    }

    /**
     * Return the title of the item at {@code position}.
     * @param position of page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Same reversal as getItem, e.g. page 0 of 7 is titled with the Arabic name and 7.
        return nameArabic + "   " + (ayahCount - position);
    }
}
