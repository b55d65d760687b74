/*
 * Locates, checks, downloads and deletes per-ayah recitation audio for the reciter currently
 * chosen in Settings. getRecitationFilePath maps the reciter's URL path onto the app's external
 * files folder. The download and delete loops walk ayat 1 to ayahCount from AyahTextService and
 * use that same path, so the existence check, the download target and the deletion all agree.
 * Downloads are passed to the system DownloadManager and finish after the method returns.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.alvifen.quranemajeedapp.org.mrq.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

import java.io.File;
import java.util.Locale;

/**
 * Recitation files are kept under the app's own external files folder, at the path part of the
 * reciter's URL, so each reciter keeps its own files.
 */
public class DownloadUtil {

    /**
     * Pads to three digits, as the recitation URLs need. 2 gives "002".
     */
    public static String getFormattedNumberForAudio(Integer number) {
        // Numbers of three or more digits are not cut: 114 gives "114" and 1234 gives "1234".
        return String.format(Locale.US, "%03d", number);
    }

    public static String getRecitationFilePath(Context context, int surahNumber, int ayahNumber) {
        // Only the URL path is kept, so a recitation URL with path /a/b.mp3 maps to <external
        // files dir>/a/b.mp3, whatever its host.
        String urlPath = Uri.parse(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber)).getPath();
        return new File(context.getExternalFilesDir(null), urlPath).getAbsolutePath();
    }

    public static boolean isFileDownloaded(String path) {
        return new File(path).exists();
    }

    public static boolean isAudioRecitationDownloaded(Context context, int surahNumber, int ayahNumber) {
        return isFileDownloaded(getRecitationFilePath(context, surahNumber, ayahNumber));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no active network, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Enqueues one download per ayah of the surah for the selected reciter. Ayat whose file is
     * already on the device are skipped.
     */
    public static void downloadSurahAudioRecitation(Context context, Integer surahNumber) {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "You are not connected to Internet. Please connect to Internet to download Audio recitation", Toast.LENGTH_LONG).show();
            return;
        }
        // The loop bound comes from the stored surah info, and ayat are numbered from 1 up to and
        // including this count.
        int ayahCount = new AyahTextService().getSurahInfoBySurah(context, surahNumber).getAyahCount();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int enqueued = 0;
        for (int ayahNumber = 1; ayahNumber <= ayahCount; ayahNumber++) {
            File file = new File(getRecitationFilePath(context, surahNumber, ayahNumber));
            if (file.exists()) {
                continue;
            }
            // Creates the reciter's folder first so the destination path exists when
            // DownloadManager writes the file.
            file.getParentFile().mkdirs();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber)));
            request.setTitle("Surah " + surahNumber + " Ayah " + ayahNumber);
            request.setDestinationUri(Uri.fromFile(file));
            // The file appears only when the download completes, so isFileDownloaded stays false
            // while it is queued.
            downloadManager.enqueue(request);
            enqueued++;
        }
        // Zero means every ayah file was already present.
        if (enqueued == 0) {
            Toast.makeText(context, "Recitation of this surah is already downloaded", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Download started for " + enqueued + " ayat", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the surah's downloaded files of the selected reciter only.
     */
    public static void deleteSurahAudioRecitation(Context context, Integer surahNumber) {
        int ayahCount = new AyahTextService().getSurahInfoBySurah(context, surahNumber).getAyahCount();
        int deleted = 0;
        for (int ayahNumber = 1; ayahNumber <= ayahCount; ayahNumber++) {
            // delete returns false for a file that is not there, so the count holds only removed
            // files; for a 7-ayah surah with 3 files downloaded it reports 3.
            if (new File(getRecitationFilePath(context, surahNumber, ayahNumber)).delete()) {
                deleted++;
            }
        }
        Toast.makeText(context, deleted + " recitation files deleted", Toast.LENGTH_LONG).show();
    }
}
