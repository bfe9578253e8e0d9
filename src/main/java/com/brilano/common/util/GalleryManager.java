/*
 * Queries the platform media store for external images and turns the rows into albums and
 * per-album photo lists. getInstance lazily creates one shared instance, which keeps no state, so
 * each call runs a fresh query. A null cursor from the resolver yields an empty list.
 */
package com.brilano.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilano.common.customview.info.AlbumInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore.
 */
public class GalleryManager {
    private static GalleryManager instance = null;

    public static GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    /**
     * One album per bucket, in the order of their names. A device with no images gives an empty
     * list.
     */
    public List<AlbumInfo> getAlbums(Context context) {
        // The cursor returns one row per image, so a bucket repeats. A linked map keeps the first
        // row seen for each bucket id in query order, so the albums come out sorted by display
        // name.
        Map<Integer, AlbumInfo> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int bucketId = cursor.getInt(0);
                // Later rows of a bucket already seen are skipped, so three images in one bucket
                // still give one album.
                if (!albums.containsKey(bucketId)) {
                    albums.put(bucketId, new AlbumInfo(bucketId, cursor.getString(1)));
                }
            }
            // The cursor is closed only after the loop has finished.
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * The photos of one bucket, newest first, as file Uris of their paths.
     */
    public List<Uri> getPhotos(Context context, int bucketId) {
        List<Uri> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // The bucket id goes in as a bound argument. For id 42 the selection is BUCKET_ID = ? with
        // the argument 42 as a string.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row's stored file path is wrapped as a file-scheme Uri.
                photos.add(Uri.fromFile(new File(cursor.getString(0))));
            }
            cursor.close();
        }
        return photos;
    }
}
