/*
 * Builds the surah list screen in one of two modes, mushaf or translation, chosen by a boolean
 * kept in the fragment arguments and read back in onCreateView. The view holds a RecyclerView of
 * surahs that a search box filters in place, a grid of link tiles whose positions map to actions
 * in addLinksListener, and a floating menu that opens the last read place for the current mode. In
 * translation mode the Backup tile opens a dialog that asks the system either for a new text
 * document to write a backup into or for an existing text file to restore from. Those results come
 * back through two launchers registered in onCreateView.
 */
package com.alvifen.quranemajeedapp.org.mrq.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.activities.mushaf.SurahMushafBookmarksActivity;
import com.alvifen.quranemajeedapp.org.mrq.adapters.quran.SurahInfoAdapter;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.HidingScrollListener;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.gridview.LinksAdapter;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.BackupUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.MenuUtil;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SurahIndexFragment extends Fragment {

    /**
     * True for the mushaf variant; it picks which links, grid column count and last-read targets
     * are used, and it is passed on to the list adapter.
     */
    private boolean mushafMode;

    private Context context;

    private RecyclerView recyclerView;

    private EditText editTextSearch;

    private SurahInfoAdapter adapter;

    /**
     * Full, unfiltered list loaded once per view; filter always searches this list, so clearing
     * the search box brings every surah back.
     */
    private List<SurahInfo> surahInfoList;

    private final AyahTextService textService = new AyahTextService();

    /**
     * Both launchers are registered by initResultLaunchers from onCreateView, which is before the
     * fragment reaches STARTED, as the AndroidX result API requires.
     */
    ActivityResultLauncher<Intent> restoreBackupResultLauncher;

    ActivityResultLauncher<Intent> createBackupResultLauncher;

    /**
     * This constructor leaves mushafMode false, so a fragment built through it shows the
     * translation-mode links. The system also uses it to recreate a fragment, whose mode then
     * comes back from its arguments.
     */
    public SurahIndexFragment() {
    }

    /**
     * Stores the mode in the arguments as well as the field, because a fragment recreated by the
     * system goes through the no-argument constructor and only its arguments survive.
     */
    public SurahIndexFragment(boolean mushafMode) {
        this.mushafMode = mushafMode;
        Bundle arguments = new Bundle();
        arguments.putBoolean("mushafMode", mushafMode);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surah_index, container, false);
        // Read from the arguments so the mode is correct after recreation; a missing bundle or key
        // means translation mode.
        mushafMode = getArguments() != null && getArguments().getBoolean("mushafMode");
        context = getActivity();
        initResultLaunchers();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with the whole list; later filtering hands it new lists without
        // changing surahInfoList.
        surahInfoList = textService.getSurahInfoList(context);
        adapter = new SurahInfoAdapter(context, surahInfoList, mushafMode);
        recyclerView.setAdapter(adapter);
        // The search field must exist before handleScrollForRecyclerView runs, because that
        // listener's onHide calls clearFocus on editTextSearch.
        initializeSearchField(view);
        handleScrollForRecyclerView();
        setLinks(view);
        setLastReadButtons(view);
        return view;
    }

    /**
     * Each button picks its target by mode, either the mushaf page or the ayah, and then closes
     * the menu with animation.
     */
    private void setLastReadButtons(View view){
        FloatingActionMenu fab = view.findViewById(R.id.fab_button);
        fab.setIconAnimated(false);

        FloatingActionButton showLastAyah = view.findViewById(R.id.open_auto_last_read);
        FloatingActionButton showManuallySelectedAyah = view.findViewById(R.id.open_manual_last_read);

        showLastAyah.setOnClickListener(v -> {
            if (mushafMode) MenuUtil.goToLastReadMushafAuto(context);
            else MenuUtil.goToLastReadAyahAuto(context);
            fab.close(true);
        });
        showManuallySelectedAyah.setOnClickListener(v -> {
            if (mushafMode) MenuUtil.goToLastReadMushafManual(context);
            else MenuUtil.goToLastReadAyahManual(context);
            fab.close(true);
        });
    }

    /**
     * Mushaf mode shows two tiles in two columns; otherwise eight tiles fill four columns in two
     * rows. The name and image arrays must keep the same length and order, since LinksAdapter
     * indexes both by position and addLinksListener maps positions to actions.
     */
    private void setLinks(View view){
        String[] linkNames = {"Surah Bookmarks", "Translation"};
        int[] linkImages = {R.drawable.bookmark_24, R.drawable.goto_24};
        if (!mushafMode) {
            linkNames = new String[]{"Go to Ayah", "Search", "Notes", "Backup", "IslamOne", "Website", "Feedback", "Share App"};
            linkImages = new int[]{R.drawable.goto_24, R.drawable.search_24, R.drawable.notes_24, R.drawable.backup_24, R.drawable.phone_24, R.drawable.website_24, R.drawable.azkaar_24, R.drawable.share_24};
        }
        GridView linksView = view.findViewById(R.id.links_gridview);
        LinksAdapter linksAdapter = new LinksAdapter(context, linkNames, linkImages);
        linksView.setAdapter(linksAdapter);
        linksView.setNumColumns(mushafMode ? 2 : 4);
        addLinksListener(linksView);
    }

    private void addLinksListener(GridView linksView) {
        linksView.setOnItemClickListener((parent, view, position, id) -> {
            // The early returns stop a mushaf-mode tap from also reaching the switch, where
            // position 0 would open the Go to Ayah dialog and position 1 the search screen.
            if (mushafMode) {
                if (position == 0) {
                    Intent intent = new Intent(context, SurahMushafBookmarksActivity.class);
                    context.startActivity(intent);
                    return;
                } else if (position == 1) {
                    MenuUtil.goToLastReadSurahTranslationMode(context);
                    return;
                }
            }
            switch (position) {
                case 0:
                    MenuUtil.showGoToAyahDialog(context);
                    break;
                case 1:
                    MenuUtil.gotoSearchActivity(context);
                    break;
                case 2:
                    MenuUtil.gotoNotesActivity(context);
                    break;
                case 3:
                    // Passes the tapped tile view, which showBackupAndRestoreOptions does not use.
                    showBackupAndRestoreOptions(view);
                    break;
                case 4:
                    MenuUtil.showIslamOneIntro(context, true);
                    break;
                case 5:
                    // Hands the address to whatever app handles ACTION_VIEW for it, usually a
                    // browser.
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/tafseer/maarifulquran/1/1"));
                    context.startActivity(websiteIntent);
                    break;
                case 6:
                    MenuUtil.openPlayStoreLinkForFeedback(context);
                    break;
                case 7:
                    MenuUtil.shareApp(context);
                    break;
            }
        });
    }

    /**
     * When HidingScrollListener reports its hide event, the search box loses focus; the show event
     * does nothing.
     */
    private void handleScrollForRecyclerView(){
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                editTextSearch.clearFocus();
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Every edit re-filters the list through afterTextChanged; setText("") runs before the watcher
     * is attached, so it does not trigger a filter. The hint is cleared while the box has focus
     * and put back when it loses focus.
     */
    private void initializeSearchField(View view) {
        editTextSearch = view.findViewById(R.id.editTextSearch);
        editTextSearch.setText("");
        editTextSearch.setHint("Filter Surah List by Number or Name");
        editTextSearch.setTypeface(Settings.EnglishFont.ROBOTO.getFont(context));
        editTextSearch.setTextSize(14);
        editTextSearch.clearFocus();
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        editTextSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                editTextSearch.setHint("");
            } else {
                editTextSearch.setHint("Filter Surah List by Number or Name");
            }
        });
    }

    /**
     * Matches case-insensitive substrings of the English and Arabic names, and a plain substring
     * of the surah number's text. For example, "11" matches surahs 11, 110, 111 and so on, and an
     * empty string matches every surah because contains("") is true.
     */
    private void filter(String s) {
        List<SurahInfo> filteredList = new ArrayList<>();
        for (SurahInfo surahInfo : surahInfoList) {
            if (surahInfo.getNameEnglish().toLowerCase().contains(s.toLowerCase())
                    || surahInfo.getNameArabic().toLowerCase().contains(s.toLowerCase())
                    || surahInfo.getSurahNumber().toString().contains(s)) {
                filteredList.add(surahInfo);
            }
        }
        // Each call hands the adapter a fresh list, so matches keep the order of surahInfoList.
        adapter.filterList(filteredList);
    }

    /**
     * Both callbacks ignore any result code other than RESULT_OK. Restore takes the chosen file's
     * Uri from the returned intent, while create passes the whole intent on for createBackup to
     * check.
     */
    private void initResultLaunchers() {
        restoreBackupResultLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri selectedFile = result.getData().getData();
                        restoreBackup(selectedFile);
                    }
                });
        createBackupResultLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        createBackup(data);
                    }
                });
    }

    private void restoreBackup(Uri uri) {
        // The restore runs off the main thread. The dialog or toast is then posted back to the UI
        // thread of the activity that asked for it, which this fragment may have left meanwhile;
        // nothing is shown once that activity is destroyed.
        Activity activity = getActivity();
        // The activity is captured on the main thread before the background task starts, and the
        // task then uses it for both the UI post and the toast.
        AsyncTask.execute(() -> {
            boolean successful = BackupUtil.restoreBackup(context, uri);
            activity.runOnUiThread(() -> {
                if (activity.isDestroyed()) {
                    return;
                }
                if (successful) {
                    showAlertDialogWithText(context, "Backup Restored Successfully!");
                } else {
                    Toast.makeText(activity, "Error occured while restoring backup", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Static so any caller with a context can show a one-button message. It takes the builder from
     * AyahUtil.getAlertDialog, then sets the text and an OK button that dismisses the dialog.
     */
    public static void showAlertDialogWithText(Context context, String text) {
        AlertDialog alertDialog = AyahUtil.getAlertDialog(context).create();
        alertDialog.setMessage(text);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Receives the create-document result and writes the full text from
     * BackupUtil.getBackupContent to the chosen Uri through the content resolver.
     * Try-with-resources closes both the writer and the stream. Success shows the tips dialog; an
     * IOException or a missing intent or Uri shows an error toast instead.
     */
    private void createBackup(Intent data) {
        if (data != null && data.getData() != null) {
            try (OutputStream outputStream = getActivity().getApplicationContext().getContentResolver().openOutputStream(data.getData());
                 BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream))) {
                bw.write(BackupUtil.getBackupContent(context));
                bw.flush();
                bw.close();
                getActivity().runOnUiThread(() -> showAlertDialogWithText(context, "Backup created successfully!\n\nTip # 1: You can share the backup file with other app users so they can have the same bookmarks, collections and notes as you have.\n\nTip # 2: Restoring backup does not affect your existing bookmarks, collections and notes. New ones will be added and nothing will be deleted on restore."));
            } catch (IOException e) {
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Error occured while creating backup", Toast.LENGTH_SHORT).show());
            }
        } else {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Error occured while creating backup", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The choice is dispatched by comparing label strings, so each case label must match its entry
     * in options exactly.
     */
    public void showBackupAndRestoreOptions(View view) {
        CharSequence[] options = {"Create (Bookmarks, Collections, Notes)", "Restore (Bookmarks, Collections, Notes)"};
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Backup Option");
        builder.setItems(options, (dialog, item) -> {
            switch (options[item].toString()) {
                case "Create (Bookmarks, Collections, Notes)":
                    createBackup();
                    break;
                case "Restore (Bookmarks, Collections, Notes)":
                    // Asks for any text/plain file through a chooser; the picked file's Uri comes
                    // back to restoreBackupResultLauncher.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("text/plain");
                    Intent destIntent = Intent.createChooser(intent, "Choose a backup text file");
                    restoreBackupResultLauncher.launch(destIntent);
                    break;
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Asks the system document picker to create a text file whose suggested name is the app name,
     * lowercased, with spaces turned into underscores, plus "_backup.txt". For example, "Quran
     * App" becomes "quran_app_backup.txt". Below API 19 no intent is sent, and any exception ends
     * the attempt without a message.
     */
    private void createBackup() {
        AsyncTask.execute(() -> {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TITLE, getResources()
                            .getString(R.string.app_name)
                            .replace(" ", "_").toLowerCase() + "_backup.txt");
                    createBackupResultLauncher.launch(intent);
                }
            } catch (Exception e) {
            }
        });
    }
}
