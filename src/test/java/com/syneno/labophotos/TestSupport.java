/*
 * Gives every test class the same starting point and a queryable images table. resetAppState
 * clears static ad and layout fields that outlive a single test, and grants the read permission.
 * waitFor pumps the main looper while background work runs. MediaStoreProvider registers under the
 * media authority and builds an in-memory table in onCreate. addPhoto writes a real image file
 * plus its matching row, so gallery code reading MediaStore finds files that exist. install must
 * come before addPhoto, because db is only set in onCreate.
 */
package com.syneno.labophotos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.brilano.app.AdLayoutConfig;
import com.brilano.common.util.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Helpers shared by the tests, and a MediaStore stand-in for them. */
public class TestSupport {

    /** The app's static state lives as long as the process, which here spans several tests. The user has granted the read permission. */
    public static void resetAppState() throws Exception {
        // Static flags keep their values from one test to the next, so each one is set back to
        // false here.
        AdManager.skipNextAd = AdManager.loadingAd = AdManager.loadingFallback = AdManager.showRequested = false;
        AdManager.paused = AdManager.adOpened = AdManager.forceShow = AdManager.ratingEnabled = false;
        // readyAd is private, so reflection clears it; the null target works because the field is
        // static.
        Field readyAd = AdManager.class.getDeclaredField("readyAd");
        readyAd.setAccessible(true);
        readyAd.set(null, null);
        // Loads succeed unless a test switches filling off after this.
        InterstitialAd.setFillForTests(true);
        // Reset so a selection left by an earlier test doesn't decide which picker page opens.
        AdLayoutConfig.selectedGridIndex = -1;
        AdLayoutConfig.currentFragment = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds of wall-clock time rather than hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs callbacks that worker threads have posted back to the main thread,
            // then the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep lets background threads progress between polls.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** MediaStore's images table, in a SQLite database, registered for the media authority. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        public static MediaStoreProvider install() {
            // Registers under MediaStore.AUTHORITY so the app's MediaStore queries reach this
            // provider; each call sets up a new provider, and its onCreate makes a new empty
            // database.
            return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        /** Adds a real image file in external storage and its row. */
        public File addPhoto(int bucketId, String bucketName, String name, long dateAdded) throws Exception {
            // The file goes in a folder named after the bucket under external storage, for example
            // Camera/a.png.
            File file = new File(Environment.getExternalStorageDirectory(), bucketName + "/" + name);
            file.getParentFile().mkdirs();
            // Copies a bundled app asset, so the file holds an image the app can decode.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("images/grid_buttons/btnFrame0.png");
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
            // Only these four columns are set; SQLite assigns _id as the integer primary key.
            db.insert("images", null, values);
            return file;
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI is ignored: every query reads the images table with the caller's projection,
            // selection, arguments and sort order, so ordering is done by SQLite.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
