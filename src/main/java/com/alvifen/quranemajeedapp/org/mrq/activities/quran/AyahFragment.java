/*
 * Shows one ayah as a page. newInstance packs the query, the ayah and the view settings into the
 * fragment's arguments. onCreateView unpacks them, loads any note for that ayah and hands
 * everything to AyahLayoutHandler, which fills the inflated layout. Because the data lives in the
 * arguments bundle rather than in fields, it is available again when the system recreates the
 * fragment.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahQueryDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.DataAdapterDTO;
import com.alvifen.quranemajeedapp.org.mrq.data.NotesTextService;
import com.alvifen.quranemajeedapp.org.mrq.models.Ayah;
import com.alvifen.quranemajeedapp.org.mrq.models.Note;
import com.alvifen.quranemajeedapp.org.mrq.utils.WordSettings;

public class AyahFragment extends Fragment {

    /**
     * All three values travel through the Bundle as Serializable, so their classes must implement
     * Serializable.
     */
    public static AyahFragment newInstance(Ayah ayah, DataAdapterDTO dataAdapterDTO) {
        AyahFragment fragment = new AyahFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("queryDTO", dataAdapterDTO.getQueryDTO());
        bundle.putSerializable("ayah", ayah);
        bundle.putSerializable("settings", dataAdapterDTO.getAyahViewSettings());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.ayah_slide, container, false);
        Bundle arguments = getArguments();

        // Without arguments there is nothing to render, so the inflated layout is returned hidden.
        if (arguments == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }

        FragmentActivity activity = getActivity();
        AyahQueryDTO queryDTO = (AyahQueryDTO) arguments.getSerializable("queryDTO");
        Ayah ayah = (Ayah) arguments.getSerializable("ayah");
        AyahViewSettings settings = (AyahViewSettings) arguments.getSerializable("settings");

        // The layout handler accepts a null note; in that case it hides the notes section and uses
        // the ayah's own words.
        Note note = new NotesTextService().getCompleteNote(activity, ayah.getSurahNumber(), ayah.getAyahNumber());
        WordSettings wordSettings = new WordSettings(activity);
        setStartCard(ayah, rootView, settings, wordSettings);

        AyahLayoutHandler ayahLayoutHandler = new AyahLayoutHandler(activity, ayah, note, queryDTO, settings, wordSettings, rootView);
        ayahLayoutHandler.setValues();

        return rootView;
    }

    /**
     * Shows the start card only on the first ayah of a surah other than 1 and 9. Surah 2 ayah 1
     * shows it, while surah 9 ayah 1 and surah 2 ayah 5 hide it. When shown, its text uses the
     * same Arabic font and size as word settings and the Arabic colour from the view settings.
     */
    private void setStartCard(Ayah ayah, View view, AyahViewSettings settings, WordSettings wordSettings) {
        CardView startCard = view.findViewById(R.id.start_card);
        if (ayah.getSurahNumber() == 1 || ayah.getSurahNumber() == 9 || ayah.getAyahNumber() != 1) {
            startCard.setVisibility(View.GONE);
            return;
        }
        startCard.setVisibility(View.VISIBLE);
        TextView startText = view.findViewById(R.id.start_text);
        startText.setTypeface(wordSettings.getArabicFont());
        startText.setTextSize(wordSettings.getArabicFontSize());
        startText.setTextColor(settings.getArabicTextColor());
    }
}
