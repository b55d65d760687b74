/*
 * Inflates the collections layout once, then on every resume reads the collection names from
 * CollectionService and swaps in a new adapter over that list. A hint text is shown only while the
 * list is empty. The adapter puts each name on a row and stores it as the tag of both the name
 * view and the delete icon. That tag is the only link from a tapped view back to its collection.
 */
package com.alvifen.quranemajeedapp.org.mrq.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;

import java.util.List;

/**
 * The Collections tab. Each row carries the collection name as its tag; its clicks go to
 * MainActivity's openCollection and deleteCollection.
 */
public class CollectionsIndexFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_collections_index, container, false);
    }

    /**
     * Reloads the list on every return, so collections added or deleted elsewhere show here too.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        Context context = getActivity();
        // A fresh list is read on each resume, so the adapter below never shares a list with an
        // earlier one.
        List<String> names = new CollectionService().getCollectionNames(context);
        // An empty list shows the info text. Any name hides it and leaves the list to fill the
        // screen.
        view.findViewById(R.id.info_text).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_collections);
        // The layout manager and adapter are both replaced on each resume, dropping whatever the
        // previous adapter held.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CollectionsAdapter(names));
    }

    /**
     * Being static, the adapter keeps no link to the fragment. It only sees the list it was built
     * with, so changes appear only after the next onResume.
     */
    private static class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.ViewHolder> {

        private final List<String> names;

        CollectionsAdapter(List<String> names) {
            this.names = names;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Position is always below getItemCount, which is names.size(), so the lookup stays in
            // range.
            String name = names.get(position);
            holder.name.setText(name);
            // Holders are recycled, so both tags are set again on every bind to keep them matching
            // the text now shown.
            holder.name.setTag(name);
            holder.image.setTag(name);
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        /**
         * The two child views are found once, when a row is inflated, rather than on every bind.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final ImageView image;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.collection_name);
                image = itemView.findViewById(R.id.delete_collection);
            }
        }
    }
}
