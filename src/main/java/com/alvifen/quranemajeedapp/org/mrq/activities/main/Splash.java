/*
 * Shows the splash layout while a background task checks the stored data version, then opens
 * MainActivity and closes itself so Back does not return to it.
 */
package com.alvifen.quranemajeedapp.org.mrq.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.DatabaseHelper;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

public class Splash extends Activity {

    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        startDatabaseCheck();
    }

    private void startDatabaseCheck(){
        new DatabaseCheckTask().execute("");
    }

    private class DatabaseCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... params) {
            // Rebuild the database when the stored data version differs
            if (!PreferenceUtil.getVersion(context).equals(42)) {
                // The version is saved only after the database is deleted and surah 1 is read
                // again, so if this work fails part way the next launch repeats it.
                DatabaseHelper.deleteDatabase(context);
                AyahTextService ayahTextService = new AyahTextService();
                ayahTextService.getSurahInfoBySurah(context, 1);
                PreferenceUtil.setVersion(context);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the check, so MainActivity starts only once the
            // database work is done; finish keeps the splash out of the back stack.
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }
}
