package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvifen.quranemajeedapp.org.mrq.models.SurahIntro;

import java.util.List;

/**
 * Creates view pager to show Surah introductions, in reverse list order
 */
public class SurahIntroPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Size is taken once here; getItem and getPageTitle reverse positions against it, so the list
     * must keep this size while the adapter is in use.
     */
    private final List<SurahIntro> surahIntroList;
    private final Integer count;

    public SurahIntroPagerAdapter(FragmentManager fm, List<SurahIntro> surahIntroList) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.surahIntroList = surahIntroList;
        this.count = surahIntroList.size();
    }

    /**
     * @param i fragment item index/number
     * @return Fragment
     */
    @NonNull
    @Override
    public Fragment getItem(int i) {
        // Reversed index: with 5 intros, page 0 shows the last entry (index 4) and page 4 shows
        // the first (index 0).
        SurahIntro surahIntro = surahIntroList.get(count - i - 1);
        return SurahIntroFragment.newInstance(surahIntro);
    }

    /**
     * Get fragment count
     *
     * @return count
     */
    @Override
    public int getCount() {
        return surahIntroList.size();
    }

    /**
     * Return the title of the item at {@code position}.
     *
     * @param position of header
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Same reversal as getItem, so each title matches its page.
        return surahIntroList.get(count - (position + 1)).getHeading();
    }
}
