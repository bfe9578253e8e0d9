/*
 * Exercises the photo gallery against four indexed photos: three in bucket 1, Camera, dated 100,
 * 300 and 200, and one in bucket 2, Screenshots, dated 400. The helpers find whichever list the
 * fragment in fragment_container shows, album list or photo grid, and tap rows in it. The tests
 * cover single-select from button_gallery, multi-select from button_collage, survival across
 * activity recreation, empty results, and GalleryManager's queries directly. A single-select pick
 * ends by loading the photo into image_view_photo off the main thread, which is why waitFor is
 * needed there.
 */
package com.syneno.labophotos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.common.customview.info.AlbumInfo;
import com.brilano.common.util.AdManager;
import com.brilano.common.util.GalleryManager;
import com.syneno.labophotos.MainActivity;
import com.syneno.labophotos.R;
import com.syneno.labophotos.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private TestSupport.MediaStoreProvider media;
    private MainActivity activity;
    private File newestCameraPhoto;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        media = TestSupport.MediaStoreProvider.install();
        media.addPhoto(1, "Camera", "a.png", 100);
        // Added second but dated latest in Camera, so it comes first among that bucket's three
        // photos.
        newestCameraPhoto = media.addPhoto(1, "Camera", "b.png", 300);
        media.addPhoto(1, "Camera", "c.png", 200);
        media.addPhoto(2, "Screenshots", "d.png", 400);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private AbsListView list() {
        Fragment fragment = shown();
        // A GalleryFragment shows a bucket's photo grid; any other fragment here is taken as the
        // album list.
        return (AbsListView) fragment.getView().findViewById(fragment instanceof GalleryFragment ? R.id.grid : R.id.gallery_album_list_view);
    }

    private void tap(int position) {
        AbsListView list = list();
        // Passes a row view built by the adapter, and uses the position as the id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void click(int id) {
        shown().getView().findViewById(id).performClick();
    }

    @Test
    public void singleSelectPicksOnePhotoForTheEditor() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.button_gallery).performClick();
        assertTrue(shown() instanceof GalleryAlbumFragment);
        // Single-select hides the clear button and the collage bar.
        assertEquals(View.GONE, shown().getView().findViewById(R.id.imageButtonGalleryAlbumTopClear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collage_bar).getVisibility());
        // Two albums, one per distinct bucket id.
        assertEquals(2, list().getAdapter().getCount());

        // Position 0 is Camera, as the title check below confirms.
        tap(0);
        assertTrue(shown() instanceof GalleryFragment);
        assertEquals("Camera", ((TextView) shown().getView().findViewById(R.id.textViewTextTopAlert)).getText().toString());
        assertEquals(3, list().getAdapter().getCount());
        // Back from the grid returns to the album list, still in single-select.
        activity.onBackPressed();
        assertTrue(shown() instanceof GalleryAlbumFragment);
        assertTrue(((GalleryAlbumFragment) shown()).isSingleSelect());

        // Album, then its first photo: the pick closes the gallery, leaving no fragment shown.
        tap(0);
        tap(0);
        assertNull(shown());
        final ImageView photo = (ImageView) activity.findViewById(R.id.image_view_photo);
        // The drawable is set only after background decoding, so waitFor keeps running the looper
        // until it appears.
        TestSupport.waitFor(() -> photo.getDrawable() != null);

        activity.findViewById(R.id.button_gallery).performClick();
        // OK on the album list closes the gallery without a pick, and so does back.
        click(R.id.imageButtonGalleryAlbumTopOk);
        assertNull(shown());
        activity.findViewById(R.id.button_gallery).performClick();
        activity.onBackPressed();
        assertNull(shown());
        // getPhotos lists newest first, so index 0 of bucket 1 is b.png.
        assertEquals(newestCameraPhoto.getPath(), GalleryManager.getInstance().getPhotos(activity, 1).get(0).getPath());
    }

    @Test
    public void multiSelectAddsCountsClearsAndConfirms() {
        activity = Robolectric.setupActivity(MainActivity.class);
        TextView count = (TextView) activity.findViewById(R.id.text_view_selected_count);
        activity.findViewById(R.id.button_collage).performClick();
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.imageButtonGalleryAlbumTopClear).getVisibility());
        assertTrue(activity.findViewById(R.id.collage_bar).isShown());
        // Album position 1 holds a single photo, yet tapping its position 0 twice gives a count of
        // 2 and two collage thumbnails, so a repeated tap adds the photo again.
        tap(1);
        tap(0);
        tap(0);
        assertEquals("2 selected", count.getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.collage_grid)).getChildCount());

        // Confirming closes the gallery and also requests an interstitial.
        click(R.id.imageButtonGalleryTopOk);
        assertNull(shown());
        assertTrue(AdManager.showRequested);

        activity.findViewById(R.id.button_collage).performClick();
        // Clear empties both the count label and the collage grid.
        click(R.id.imageButtonGalleryAlbumTopClear);
        assertEquals("0 selected", count.getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.collage_grid)).getChildCount());
        click(R.id.imageButtonGalleryAlbumTopBack);
        assertNull(shown());
    }

    @Test
    public void recreatedGalleryKeepsItsAlbumAndMode() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.button_gallery).performClick();
        tap(1);
        // recreate rebuilds the activity, so the old reference is stale and is replaced.
        activity = controller.recreate().get();
        // The restored grid still shows the Screenshots bucket with its one photo, and the
        // single-select controls stay hidden.
        assertEquals("Screenshots", ((TextView) shown().getView().findViewById(R.id.textViewTextTopAlert)).getText().toString());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.imageButtonGalleryTopOk).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collage_bar).getVisibility());
        activity.onBackPressed();
        // The back stack survives as well, with the album list still in single-select.
        assertTrue(((GalleryAlbumFragment) shown()).isSingleSelect());
    }

    @Test
    public void emptyAlbumsAndNoImagesShowEmptyLists() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Bucket id 7 matches no row, so the grid opens with no items.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, GalleryFragment.newInstance(false, 7, "Empty")).commitNow();
        assertEquals(0, list().getAdapter().getCount());

        // A new provider brings a new empty table, so the album list comes up empty too.
        TestSupport.MediaStoreProvider.install();
        activity.findViewById(R.id.button_gallery).performClick();
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void galleryManagerGroupsBucketsAndFiltersPhotosNewestFirst() {
        activity = Robolectric.setupActivity(MainActivity.class);
        List<AlbumInfo> albums = GalleryManager.getInstance().getAlbums(activity);
        // Albums are grouped by bucket id, Camera first and Screenshots second.
        assertEquals(2, albums.size());
        assertEquals(1, albums.get(0).bucketId);
        assertEquals("Camera", albums.get(0).bucketName);
        assertEquals("Screenshots", albums.get(1).bucketName);

        List<Uri> camera = GalleryManager.getInstance().getPhotos(activity, 1);
        assertEquals(3, camera.size());
        // Sorted by date_added descending: b at 300, c at 200, a at 100.
        assertTrue(camera.get(0).getPath().endsWith("/b.png"));
        assertTrue(camera.get(1).getPath().endsWith("/c.png"));
        assertTrue(camera.get(2).getPath().endsWith("/a.png"));
        assertEquals(1, GalleryManager.getInstance().getPhotos(activity, 2).size());
        // A bucket with no rows gives an empty list rather than null.
        assertEquals(0, GalleryManager.getInstance().getPhotos(activity, 3).size());
    }
}
