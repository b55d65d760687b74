/*
 * Shows a surah's introduction as HTML text, styled with the user's Urdu font, size, colour and
 * optional line spacing. newInstance copies only the intro text into the fragment's arguments, and
 * onCreateView reads it back from them instead of holding the SurahIntro object.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

public class SurahIntroFragment extends Fragment {

    /**
     * The arguments Bundle survives when the framework recreates the fragment through its
     * no-argument constructor, so the text is not lost.
     */
    public static SurahIntroFragment newInstance(SurahIntro intro) {
        final SurahIntroFragment fragment = new SurahIntroFragment();
        final Bundle args = new Bundle();
        args.putString("text", intro.getText());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.surah_intro_slide, container, false);
        final TextView introText = view.findViewById(R.id.intro);
        final Bundle extras = getArguments();
        // Falls back to an empty string when no arguments are set.
        final String text = extras != null ? extras.getString("text") : "";
        TextUtil.setHtmlText(introText, text);

        final FragmentActivity activity = getActivity();
        introText.setTypeface(Settings.UrduFont.getSelectedFont(activity));
        introText.setTextSize(PreferenceUtil.getUrduTextFontSize(activity));
        introText.setTextColor(Settings.TextColor.getSelectedUrduTextColor(activity));
        if (Settings.UrduFont.applyLineSpacing(activity))
            introText.setLineSpacing(1.15f, 1.15f);
        return view;
    }
}
