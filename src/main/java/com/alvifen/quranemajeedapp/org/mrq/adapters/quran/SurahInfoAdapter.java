/*
 * Binds a list of SurahInfo to index rows with number, English and Arabic names and ayah count.
 * The English font is loaded once in the constructor and reused for every row. filterList swaps
 * the list and redraws all rows. A row tap calls openSurah, which chooses the target screen from
 * mushafMode and the layout setting. Every screen is opened at ayah 1.
 */
package com.alvifen.quranemajeedapp.org.mrq.adapters.quran;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;

import java.util.List;

/**
 * Rows of the surah index. A tap opens the surah at ayah 1: in mushaf mode as the surah mushaf,
 * otherwise in the slider or the list screen by the layout setting.
 */
public class SurahInfoAdapter extends RecyclerView.Adapter<SurahInfoAdapter.ViewHolder> {

    private final Context context;

    /**
     * Not final because filterList swaps in a new list.
     */
    private List<SurahInfo> surahInfoList;

    private final boolean mushafMode;

    private final Typeface englishFont;

    public SurahInfoAdapter(Context context, List<SurahInfo> surahInfoList, boolean mushafMode) {
        this.context = context;
        this.surahInfoList = surahInfoList;
        this.mushafMode = mushafMode;
        // Loaded once here instead of in onBindViewHolder, so scrolling does not repeat the
        // lookup.
        englishFont = Settings.EnglishFont.getDefaultFont().getFont(context);
    }

    /**
     * Replaces the shown list of surahs
     *
     * @param surahInfoList List of surahs
     */
    public void filterList(List<SurahInfo> surahInfoList) {
        this.surahInfoList = surahInfoList;
        // The given list is stored as is, and a full notifyDataSetChanged redraws every row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.surah_info_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SurahInfo surahInfo = surahInfoList.get(position);
        holder.number.setText(surahInfo.getSurahNumber().toString());
        holder.nameEnglish.setText(surahInfo.getNameEnglish());
        holder.nameEnglish.setTypeface(englishFont);
        holder.nameArabic.setText(surahInfo.getNameArabic());
        // A surah with 7 ayat shows "Ayat: 7".
        holder.ayahCount.setText("Ayat: " + surahInfo.getAyahCount());
        holder.ayahCount.setTypeface(englishFont);
        // The listener captures this row's surah number at bind time.
        holder.itemView.setOnClickListener(v -> openSurah(surahInfo.getSurahNumber()));
    }

    private void openSurah(Integer surahNumber) {
        Intent intent;
        if (mushafMode) {
            intent = new Intent(context, AyahMushafActivity.class);
            // AyahMushafActivity passes this type string to isMushafArabic to choose Arabic or
            // translation.
            intent.putExtra("type", Settings.Mushaf.QURAN_SURAH.toString());
        } else {
            intent = new Intent(context,
                    Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
        }
        // Surah and ayah travel as Strings, like every other caller of these screens.
        intent.putExtra("surahNumber", surahNumber.toString());
        intent.putExtra("ayahNumber", "1");
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return surahInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView nameEnglish;
        final TextView nameArabic;
        final TextView ayahCount;

        ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.surah_number);
            nameEnglish = itemView.findViewById(R.id.surah_name_english);
            nameArabic = itemView.findViewById(R.id.surah_name_arabic);
            ayahCount = itemView.findViewById(R.id.surah_ayah_count);
        }
    }
}
