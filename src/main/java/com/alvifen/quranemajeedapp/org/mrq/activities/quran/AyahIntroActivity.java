/*
 * Shows the introduction of one surah as swipeable pages under a tab strip, plus an options dialog
 * to copy, share or toggle full screen. onCreate reads the surah number from the intent and loads
 * that surah's info for the toolbar title. It then loads the introduction sections, which feed
 * both the pager and the shared text. Full-screen state is not stored separately: the toolbar's
 * visibility acts as the flag, and each toggle also switches the window flag and restyles the tab
 * strip to match.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.quran;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahInfo;
import com.alvifen.quranemajeedapp.org.mrq.models.SurahIntro;
import com.alvifen.quranemajeedapp.org.mrq.utils.AyahUtil;
import com.alvifen.quranemajeedapp.org.mrq.utils.TextUtil;

import java.util.List;

public class AyahIntroActivity extends AppCompatActivity {

    private final Context context = this;
    private final AyahTextService textService = new AyahTextService();
    private Toolbar toolbar;
    private PagerTabStrip pagerTabStrip;
    /**
     * Loaded once in loadViewPager and reused by getContentForShare, so the copied or shared text
     * matches the pages.
     */
    private List<SurahIntro> surahIntroList;
    private Integer surahNumber;
    private SurahInfo selectedSurah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.Theme.setupTheme(context, getWindow(), true);
        setContentView(R.layout.activity_surah_intro);

        Intent intent = getIntent();
        // A missing parameter falls back to "1". A value that is not an integer makes parseInt
        // throw a NumberFormatException.
        surahNumber = Integer.parseInt(AyahUtil.getInputParam(intent, "surahNumber", "1"));
        // Must run before loadToolbar, which builds the title from this object's surah number and
        // English name.
        selectedSurah = textService.getSurahInfoBySurah(context, surahNumber);

        loadToolbar();
        loadViewPager();
    }

    private void loadToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(selectedSurah.getSurahNumber() + " - " + selectedSurah.getNameEnglish());
            actionBar.setSubtitle("Surah Introduction");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void loadViewPager() {
        surahIntroList = textService.getIntroBySurahNumber(context, surahNumber.toString());
        SurahIntroPagerAdapter pagerAdapter = new SurahIntroPagerAdapter(getSupportFragmentManager(), surahIntroList);
        ViewPager viewPager = findViewById(R.id.intro_pager);
        viewPager.setAdapter(pagerAdapter);
        // Every callback of this listener is empty, so page changes trigger nothing here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerTabStrip = findViewById(R.id.tab_heading);
        // Starts in the non-full-screen style, matching the toolbar that is visible at this point.
        setPageTabStripStyle(false);
        // Passing the list size, one past the last index, makes ViewPager clamp to the last page:
        // with three sections it opens on index 2.
        viewPager.setCurrentItem(surahIntroList.size());
    }

    private void setPageTabStripStyle(boolean isFullscreen) {
        AyahUtil.setPagerTabStripStyle(context, pagerTabStrip, Settings.UrduFont.getSelectedFont(context), isFullscreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the toolbar's visibility as the current state, so toggling twice restores the original
     * layout.
     */
    public void toggleFullScreen() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            setFullscreen(true);
            setPageTabStripStyle(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setFullscreen(false);
            setPageTabStripStyle(false);
        }
    }

    /**
     * Edits the window's layout params, and the change takes effect only when they are passed back
     * through setAttributes.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // OR sets only the full-screen bit, and AND with its complement clears only that bit,
        // leaving the other window flags as they were.
        if (fullscreen)
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(winParams);
    }

    public void showOptions(View view) {
        final CharSequence[] items = {"Copy Surah Introduction", "Share Surah Introduction", "Toggle Full Screen"};
        AlertDialog.Builder builder = AyahUtil.getAlertDialog(context);
        builder.setTitle("Select Option");
        builder.setItems(items, (dialog, which) -> {
            // Dispatches on the label text, so each case string must match an entry in items
            // exactly; an unmatched label does nothing.
            switch (items[which].toString()) {
                case "Copy Surah Introduction":
                    String copyText = getContentForShare();
                    AyahUtil.setClipboard(context, copyText);
                    Toast.makeText(context, "Surah Introduction copied", Toast.LENGTH_SHORT).show();
                    break;
                case "Share Surah Introduction":
                    String shareContent = getContentForShare();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Surah Introduction");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    context.startActivity(Intent.createChooser(shareIntent, "Share Surah Introduction"));
                    break;
                case "Toggle Full Screen":
                    toggleFullScreen();
                    break;
            }
        });
        builder.show();
    }

    /**
     * Assembles the shared text in this order: app name, an author line, a line with the surah
     * number and Arabic name, a blank line, then each section's heading and rendered text in list
     * order. Nothing is appended after a section's text, so the next heading follows it directly.
     */
    private String getContentForShare() {
        StringBuilder shareText = new StringBuilder();
        shareText.append(context.getString(R.string.app_name_urdu));
        shareText.append("\n");
        shareText.append("\u0645\u0641\u0633\u0631: ").append(context.getString(R.string.author_name_urdu));
        shareText.append("\n");
        String introText = "\u062a\u0639\u0627\u0631\u0641: \u0633\u0648\u0631\u06c3 \u0646\u0645\u0628\u0631 " + selectedSurah.getSurahNumber() + " " + selectedSurah.getNameArabic();
        shareText.append(introText);
        shareText.append("\n\n");
        for (SurahIntro intro : surahIntroList) {
            shareText.append(intro.getHeading());
            shareText.append("\n");
            // The text as the page shows it: rendered, with its line breaks, and no markup.
            shareText.append(TextUtil.fromHtml(intro.getText()));
        }
        return shareText.toString();
    }
}
