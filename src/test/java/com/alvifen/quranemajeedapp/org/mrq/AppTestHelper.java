package com.alvifen.quranemajeedapp.org.mrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alvifen.quranemajeedapp.org.mrq.activities.main.MainActivity;
import com.alvifen.quranemajeedapp.org.mrq.activities.main.Splash;
import com.alvifen.quranemajeedapp.org.mrq.utils.PreferenceUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app as its launcher does: Splash builds the text database off the UI thread and opens
 * MainActivity. The first start in a test run keeps a copy of the built databases folder; later
 * starts lay it down first, as on an installed app's second launch, and Splash skips the rebuild.
 */
public final class AppTestHelper {
    private static final String CACHE = "mrq.test.databases";

    private AppTestHelper() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches Splash through its launcher intent and returns the MainActivity it opens. */
    public static MainActivity startApp() {
        String cache = System.getProperty(CACHE);
        File databases = context().getDatabasePath("x").getParentFile();
        if (cache != null) {
            copy(new File(cache), databases);
            PreferenceUtil.setVersion(context());
        }
        Splash splash = launchSplash();
        if (cache == null) {
            try {
                File dir = Files.createTempDirectory("mrq-db").toFile();
                copy(databases, dir);
                System.setProperty(CACHE, dir.getPath());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return follow(splash, MainActivity.class);
    }

    /** Launches Splash alone, as the launcher does, and waits until it has started the next screen. */
    public static Splash launchSplash() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull(launch);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** Builds the activity that {@code from} started last, with the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, waiting for background work, until the condition holds (2 minutes at most). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void copy(File from, File to) {
        try {
            to.mkdirs();
            File[] files = from.listFiles();
            if (files == null) return;
            for (File f : files) {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
