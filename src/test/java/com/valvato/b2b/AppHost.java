/*
 * Starts the app's activities the way the device would and pumps the main looper for tests. launch
 * resolves the manifest's launcher activity and passes an explicit intent to start. follow polls
 * runUntil until the app queues another start, then replays that intent through start, so a test
 * can walk from screen to screen. runUntil alternates running posted main-looper tasks with short
 * real sleeps, so replies from network threads can arrive.
 */
package com.valvato.b2b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part under Robolectric: starts the activities the app asks for, as the
 * system would, and lets the main looper run while the app's network calls come back.
 */
public final class AppHost {
    private AppHost() {
    }

    /** The activity the manifest names as launcher, started with its launcher intent. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Setting the class makes the intent explicit, because start loads the activity class from
        // the intent's component and cannot take an implicit intent.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until done holds or the time is up; true when done. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Idling before the check means done is tested at least once, even with a zero
            // timeout, and a result posted by the final idle still counts.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // This is a real sleep, because the deadline is wall-clock time and background threads
            // need time to post their results.
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the app to start another activity and starts it; null when none is started in
     * time.
     */
    public static Activity follow(long timeoutMillis) throws Exception {
        // The one-slot array keeps the polled intent after the lambda returns.
        // getNextStartedActivity removes what it returns, so each start is followed only once.
        final Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMillis);
        return next[0] == null ? null : start(next[0]);
    }

    /** The device's media store, as far as a camera request with a file output needs it. */
    public static void installMediaStore() {
        // After this, content resolver calls on the media store authority reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Scans a file (arg: its path) and hands back its Uri. */
    public static class MediaStoreProvider extends DeviceProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            // The method name and extras are ignored: every call answers with the path wrapped as
            // a file Uri.
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }
    }

    /** A device content provider that holds nothing; its stand-ins override what the app asks. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The remaining methods store nothing and
            // answer null or zero rows.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
