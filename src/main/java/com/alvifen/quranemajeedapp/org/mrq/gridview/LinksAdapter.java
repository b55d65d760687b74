/*
 * Supplies the tile views for the links grid, one tile per entry of the name array. Each tile
 * shows its name in the default English font and the image at the same index, tinted with the
 * theme color. The font and the color resource are looked up once in the constructor and reused
 * for every tile.
 */
package com.alvifen.quranemajeedapp.org.mrq.gridview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;

public class LinksAdapter extends BaseAdapter {

    private final Context context;

    private final String[] linkNames;

    /**
     * Parallel to linkNames; getCount uses only linkNames, so this array needs at least as many
     * entries for getView's indexing.
     */
    private final int[] linkImages;

    private final Typeface englishFont;

    /**
     * A color resource id from AyahUtil, turned into an actual color through ContextCompat each
     * time a tile is bound.
     */
    private final int themeColorResourceId;

    public LinksAdapter(Context context, String[] linkNames, int[] linkImages) {

        this.context = context;
        this.linkNames = linkNames;
        this.linkImages = linkImages;
        englishFont = Settings.EnglishFont.getDefaultFont().getFont(context);
        themeColorResourceId = AyahUtil.getThemeColorResource(context);
    }

    @Override
    public int getCount() {
        return linkNames.length;
    }

    /**
     * Callers work by position alone, so getItem and getItemId return no real data.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given and inflates a new tile otherwise. If the
        // inflater service is unavailable, nothing is inflated and null is returned.
        View view = convertView;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null && layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.gridview_layout, parent, false);
        }
        // Bind on every call so a recycled view shows this position's link
        if (view != null) {
            TextView linkName = view.findViewById(R.id.gridview_link_text);
            ImageView linkImage = view.findViewById(R.id.gridview_link_image);
            linkName.setText(linkNames[position]);
            linkName.setTypeface(englishFont);
            linkImage.setImageResource(linkImages[position]);
            ImageViewCompat.setImageTintList(linkImage,
                    ColorStateList.valueOf(ContextCompat.getColor(context, themeColorResourceId)));
        }
        return view;
    }
}
