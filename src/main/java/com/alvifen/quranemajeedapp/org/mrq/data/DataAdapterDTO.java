/*
 * Bundles the context, views, settings and data that the ayah adapters and option handlers read,
 * so they take one object instead of long parameter lists. Instances are made only through the
 * nested Builder, which writes straight into one DTO and hands it out from build. After building,
 * only ayahNumber and cardView can change, through their setters, so a handler can record which
 * ayah and card were tapped on the shared object. Any field that no builder call set stays null.
 */
package com.alvifen.quranemajeedapp.org.mrq.data;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerTabStrip;

import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewSettings;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

import java.util.List;
import java.util.Map;

/**
 * Carries what the ayah adapters and the ayah options need. The slider screen sets
 * fragmentManager, selectedSurah and pagerTabStrip; the list screen sets ayahList, notesMap and
 * wordSettings. The fields of the other screen stay null.
 */
public class DataAdapterDTO {

    private Context context;
    private FragmentManager fragmentManager;
    private SurahInfo selectedSurah;
    private AyahQueryDTO queryDTO;
    /**
     * Boxed, so an unset value reads as null, not 0.
     */
    private Integer surahNumber;
    private Integer ayahNumber;
    private PagerTabStrip pagerTabStrip;
    private Toolbar toolbar;
    private Window window;
    private AyahViewSettings ayahViewSettings;
    /**
     * Stored as given, not copied, so later changes the caller makes to the list show through
     * getAyahList.
     */
    private List<Ayah> ayahList;
    private Map<Integer, Note> notesMap;
    private WordSettings wordSettings;
    private CardView cardView;

    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private DataAdapterDTO() {
    }

    public Context getContext() {
        return context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public SurahInfo getSelectedSurah() {
        return selectedSurah;
    }

    public AyahQueryDTO getQueryDTO() {
        return queryDTO;
    }

    public Integer getSurahNumber() {
        return surahNumber;
    }

    public Integer getAyahNumber() {
        return ayahNumber;
    }

    /**
     * Points the one shared DTO at another ayah after build; every holder of the DTO sees the
     * change.
     */
    public void setAyahNumber(Integer ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public PagerTabStrip getPagerTabStrip() {
        return pagerTabStrip;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Window getWindow() {
        return window;
    }

    public AyahViewSettings getAyahViewSettings() {
        return ayahViewSettings;
    }

    public List<Ayah> getAyahList() {
        return ayahList;
    }

    public Map<Integer, Note> getNotesMap() {
        return notesMap;
    }

    public WordSettings getWordSettings() {
        return wordSettings;
    }

    /**
     * The tapped card, used by the share-as-image option.
     */
    public CardView getCardView() {
        return cardView;
    }

    /**
     * The Builder has no cardView step, so getCardView returns null until this is called.
     */
    public void setCardView(CardView cardView) {
        this.cardView = cardView;
    }

    public static class Builder {
        /**
         * The builder owns a single instance from the start; each step writes into it and returns
         * the builder for chaining.
         */
        private final DataAdapterDTO dto = new DataAdapterDTO();

        public Builder context(Context context) {
            dto.context = context;
            return this;
        }

        public Builder fragmentManager(FragmentManager fragmentManager) {
            dto.fragmentManager = fragmentManager;
            return this;
        }

        public Builder selectedSurah(SurahInfo selectedSurah) {
            dto.selectedSurah = selectedSurah;
            return this;
        }

        public Builder queryDTO(AyahQueryDTO queryDTO) {
            dto.queryDTO = queryDTO;
            return this;
        }

        public Builder surahNumber(Integer surahNumber) {
            dto.surahNumber = surahNumber;
            return this;
        }

        public Builder ayahNumber(Integer ayahNumber) {
            dto.ayahNumber = ayahNumber;
            return this;
        }

        public Builder pagerTabStrip(PagerTabStrip pagerTabStrip) {
            dto.pagerTabStrip = pagerTabStrip;
            return this;
        }

        public Builder toolbar(Toolbar toolbar) {
            dto.toolbar = toolbar;
            return this;
        }

        public Builder window(Window window) {
            dto.window = window;
            return this;
        }

        public Builder ayahViewSettings(AyahViewSettings ayahViewSettings) {
            dto.ayahViewSettings = ayahViewSettings;
            return this;
        }

        public Builder ayahList(List<Ayah> ayahList) {
            dto.ayahList = ayahList;
            return this;
        }

        public Builder notesMap(Map<Integer, Note> notesMap) {
            dto.notesMap = notesMap;
            return this;
        }

        /**
         * Read back with getWordSettings.
         */
        public Builder wordSettings(WordSettings wordSettings) {
            dto.wordSettings = wordSettings;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so builder calls made after build still change
         * the returned DTO; use one Builder per DTO.
         */
        public DataAdapterDTO build() {
            return dto;
        }
    }
}
