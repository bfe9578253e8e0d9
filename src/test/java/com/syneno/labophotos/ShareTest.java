/*
 * Checks the share flow. setUp indexes one photo, a.png in the Camera bucket, and launches
 * MainActivity. pickPhoto selects that photo through the gallery, and openShare taps the share
 * button and returns the grid inside the "Share with" dialog. The ShareItem package names in the
 * grid show which targets appear for the installed packages. Taps on grid entries are checked
 * through the next intent the activity started. Packages are installed on Robolectric's package
 * manager before the dialog opens, since they only affect the grid built after that.
 */
package com.syneno.labophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brilano.common.share.ShareItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        // Bucket id 1, date_added 100; the file is written to Camera/a.png under external storage,
        // and the content URI checked below ends in that same path.
        TestSupport.MediaStoreProvider.install().addPhoto(1, "Camera", "a.png", 100);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void pickPhoto() {
        activity.findViewById(R.id.button_gallery).performClick();
        // Two taps at position 0: the first picks the only album in the album list, the second
        // picks the only photo in the grid that the first tap brought up.
        for (int i = 0; i < 2; i++) {
            AbsListView list = (AbsListView) activity.findViewById(i == 0 ? R.id.gallery_album_list_view : R.id.grid);
            list.performItemClick(null, 0, 0);
        }
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Only the package name is filled in, both on the package and on its application info.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private GridView openShare() {
        activity.findViewById(R.id.button_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share with", shadowOf(dialog).getTitle().toString());
        // The dialog's custom view is the target grid; the cast fails if the dialog shows anything
        // else.
        return (GridView) shadowOf(dialog).getView();
    }

    private static List<String> targets(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a ShareItem, so the returned names keep the grid's order.
            names.add(((ShareItem) adapter.getItem(i)).getPackageName());
        }
        return names;
    }

    @Test
    public void gridListsInstalledTargetsWithFacebookAndOthersAndNeverTwitter() {
        pickPhoto();
        List<String> expected = new ArrayList<>();
        expected.add("com.facebook.katana");
        expected.add("OTHERS_PACKAGE_NAME");
        // With nothing extra installed, only these two entries show.
        assertEquals(expected, targets(openShare()));

        for (String app : new String[]{"com.facebook.orca", "com.instagram.android", "com.whatsapp", "com.twitter.android", "com.google.android.apps.plus"}) {
            install(app);
        }
        // Each insert puts one newly installed package at its fixed slot, giving six entries with
        // OTHERS_PACKAGE_NAME still last. The one installed package that is not inserted must stay
        // out of the grid.
        expected.add(0, "com.facebook.orca");
        expected.add(2, "com.instagram.android");
        expected.add(3, "com.whatsapp");
        expected.add(4, "com.google.android.apps.plus");
        GridView grid = openShare();
        assertEquals(expected, targets(grid));
        // Position 3 holds the package inserted at index 3 above; its label comes from the
        // adapter's own view for that position.
        assertEquals("WhatsApp", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void tappingATargetSendsThePhotoThroughTheFileProvider() {
        install("com.whatsapp");
        pickPhoto();
        String[] packages = {"com.whatsapp", "com.facebook.katana"};
        // One target needs installing and the other shows without it, yet both must produce the
        // same direct ACTION_SEND.
        for (String target : packages) {
            GridView grid = openShare();
            // The position is looked up in the adapter's order, because indexes shift with the
            // installed packages.
            grid.performItemClick(null, targets(grid).indexOf(target), 0);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/*", sent.getType());
            assertEquals(target, sent.getPackage());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream URI goes through the app's file provider authority, with the photo's path
            // under external storage appended, Camera/a.png.
            assertEquals("content://com.syneno.labophotos.fileProvider/external/Camera/a.png", stream.toString());
        }

        GridView grid = openShare();
        // The catch-all entry wraps the send in a system chooser titled like the dialog, leaving
        // the inner intent without a package.
        grid.performItemClick(null, targets(grid).indexOf("OTHERS_PACKAGE_NAME"), 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(sent.getPackage());
    }

    @Test
    public void withNoPhotoTheUserIsToldAndNothingIsSent() {
        // No photo was picked in this test, so sharing must stop at a toast without a dialog or
        // intent.
        activity.findViewById(R.id.button_share).performClick();
        assertEquals("Pick a photo to share first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
