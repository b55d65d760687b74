/*
 * Builds the whole tab in onCreateView: a list of thirty parah labels, a two-cell links grid and a
 * floating action menu with two last-read buttons. Every listener captures the activity context
 * taken when the view was created. List taps start ParahMushafActivity for the chosen parah. Grid
 * taps open the parah bookmarks or hand off to MenuUtil. The menu buttons call MenuUtil's auto or
 * manual last-read helpers and then close the menu.
 */
package com.alvifen.quranemajeedapp.org.mrq.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.mrq.utils.MenuUtil;
import com.github.clans.fab.FloatingActionMenu;

/**
 * The Parah tab: the 30 parahs, each opening the parah mushaf, the Parah Bookmarks and Translation
 * links and the auto and manual last-read buttons.
 */
public class ParahIndexFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parah_index, container, false);
        Context context = getActivity();

        // The labels are 1-based: index 0 becomes "Parah 1" and index 29 becomes "Parah 30".
        String[] parahNames = new String[30];
        for (int i = 0; i < parahNames.length; i++) {
            parahNames[i] = "Parah " + (i + 1);
        }
        ListView parahList = view.findViewById(R.id.parah_list);
        // The platform's one-line text row is used, so no custom row layout is involved.
        parahList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, parahNames));
        // Row position p is parah p + 1, sent as a String like the other mushaf extras.
        parahList.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(context, ParahMushafActivity.class);
            intent.putExtra("parahNumber", String.valueOf(position + 1));
            context.startActivity(intent);
        });

        GridView linksView = view.findViewById(R.id.links_gridview);
        // Names and icons are paired by index: cell 0 is Parah Bookmarks with the bookmark icon,
        // and cell 1 is Translation with the goto icon.
        linksView.setAdapter(new LinksAdapter(context, new String[]{"Parah Bookmarks", "Translation"},
                new int[]{R.drawable.bookmark_24, R.drawable.goto_24}));
        linksView.setOnItemClickListener((parent, v, position, id) -> {
            // The grid has only two cells, so every position other than 0 is the Translation cell.
            if (position == 0) {
                context.startActivity(new Intent(context, ParahMushafBookmarksActivity.class));
            } else {
                MenuUtil.goToLastReadParahTranslationMode(context);
            }
        });

        FloatingActionMenu fab = view.findViewById(R.id.fab_button);
        // Turns off the menu icon's open and close animation.
        fab.setIconAnimated(false);
        view.findViewById(R.id.open_auto_last_read).setOnClickListener(v -> {
            MenuUtil.goToLastReadParahAuto(context);
            // The menu is closed after starting the screen, so it is not left expanded when the
            // user comes back to this tab.
            fab.close(true);
        });
        view.findViewById(R.id.open_manual_last_read).setOnClickListener(v -> {
            MenuUtil.goToLastReadParahManual(context);
            fab.close(true);
        });
        return view;
    }
}
