/*
 * Loads the named collection's items from CollectionService once in onCreate, turns them into text
 * labels and shows them in a plain ListView. A tap maps the row position back to the same items
 * list. Items are told apart by their type number: the parah type carries a parah number and a
 * scroll location, and every other type a surah and an ayah number. All numbers are passed on to
 * the next screen as String extras.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.collections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.CollectionService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.CollectionItem;
import com.alvifen.quranemajeedapp.org.mrq.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of the collection named by the "name" extra. An ayah opens on the screen the
 * layout setting picks; a parah position opens the parah mushaf at that scroll offset.
 */
public class CollectionsItemViewActivity extends AppCompatActivity {

    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), false);
        setContentView(R.layout.activity_collection_items);
        // The collection name is both the toolbar title and the key used to load its items.
        String name = getIntent().getStringExtra("name");
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(name);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        List<CollectionItem> items = new CollectionService().getCollectionItems(context, name);
        // An empty collection shows the info text instead of rows.
        findViewById(R.id.info_text).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = findViewById(R.id.collection_items_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, getLabels(items)));
        // Labels are built in the same order as items, so the clicked position indexes items
        // directly.
        listView.setOnItemClickListener((parent, view, position, id) -> openItem(items.get(position)));
    }

    private List<String> getLabels(List<CollectionItem> items) {
        AyahTextService ayahTextService = new AyahTextService();
        List<String> labels = new ArrayList<>();
        // Each item yields one label, e.g. "Parah 3, saved position", or "Surah 2" followed by the
        // surah's English name and ", Ayah 255"; surah items also look up that name.
        for (CollectionItem item : items) {
            if (item.getType() == CollectionUtil.CollectionItemType.PARAH.getTypeNumber()) {
                labels.add("Parah " + item.getParahNumber() + ", saved position");
            } else {
                labels.add("Surah " + item.getSurahNumber() + " "
                        + ayahTextService.getSurahInfoBySurah(context, item.getSurahNumber()).getNameEnglish()
                        + ", Ayah " + item.getAyahNumber());
            }
        }
        return labels;
    }

    private void openItem(CollectionItem item) {
        Intent intent;
        if (item.getType() == CollectionUtil.CollectionItemType.PARAH.getTypeNumber()) {
            intent = new Intent(context, ParahMushafActivity.class);
            // Sent as String extras, the same form the mushaf bookmark screen uses for these keys.
            intent.putExtra("parahNumber", item.getParahNumber().toString());
            intent.putExtra("scrollPosition", item.getParahLocation().toString());
        } else {
            // The layout setting decides between the slider viewer and the list viewer.
            intent = new Intent(context, Settings.Layout.isSliderLayout(context) ? AyahViewActivity.class : AyahListActivity.class);
            intent.putExtra("surahNumber", item.getSurahNumber().toString());
            intent.putExtra("ayahNumber", item.getAyahNumber().toString());
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
