/*
 * Shows the Bookmarks tab: a grid of three links to the bookmark screens and, below it, the saved
 * ayah bookmarks. onCreateView builds the grid once, and onResume rebuilds the list each time the
 * tab comes back.
 */
package com.alvifen.quranemajeedapp.org.mrq.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.adapters.quran.AyahBookmarksRecyclerAdapter;
import com.alvifen.quranemajeedapp.org.mrq.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.mrq.models.AyahBookmark;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahBookmarkUtil;

import java.util.List;

/**
 * The Bookmarks tab: links to the three bookmark screens above the ayah bookmarks. Only ayah
 * bookmarks are listed here, because the rows' clicks go to MainActivity, which reads their tags
 * as "surah:ayah".
 */
public class BookmarksIndexFragment extends Fragment {

    /**
     * Indexed by grid position, so its order must match linkNames and linkImages in onCreateView.
     */
    private static final Class<?>[] LINK_TARGETS = {AyahBookmarksActivity.class,
            SurahMushafBookmarksActivity.class, ParahMushafBookmarksActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks_index, container, false);
        // Taken once here and used later by the grid click listener.
        Context context = getActivity();
        String[] linkNames = {"Ayah Bookmarks", "Surah Mushaf Bookmarks", "Parah Mushaf Bookmarks"};
        int[] linkImages = {R.drawable.bookmark_24, R.drawable.bookmark_24, R.drawable.bookmark_24};
        GridView linksView = view.findViewById(R.id.links_gridview);
        linksView.setAdapter(new LinksAdapter(context, linkNames, linkImages));
        // The clicked position picks the target class; position 1, for example, opens
        // SurahMushafBookmarksActivity.
        linksView.setOnItemClickListener((parent, v, position, id) ->
                context.startActivity(new Intent(context, LINK_TARGETS[position])));
        return view;
    }

    /**
     * Reloads the list on every return, so deletes made on the bookmarks screen show here too.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView, so getView returns the inflated layout here.
        View view = getView();
        List<AyahBookmark> bookmarkList = AyahBookmarkUtil.getBookmarkList(getActivity());
        // The hint shows only for an empty list; the list itself still gets an adapter, which is
        // empty.
        view.findViewById(R.id.info_text).setVisibility(bookmarkList.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_bookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new layout manager and adapter are set on every resume instead of updating the old
        // adapter.
        recyclerView.setAdapter(new AyahBookmarksRecyclerAdapter(getActivity(), bookmarkList));
    }
}
