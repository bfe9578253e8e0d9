/*
 * Runs the single editor screen and routes its buttons to screens swapped into a fragment
 * container. It keeps AdLayoutConfig.currentFragment and the collage bar's visibility in step with
 * what is shown. onCreate publishes the static instance and the shared image options, starts the
 * image loader, asks for storage reading and starts the ad setup, while onPause and onResume flip
 * AdManager.paused. onPhotoPicked and confirmGallerySelection return to the editor, and
 * addPhotoToGrid grows the collage strip. Back steps from a photo list to the albums, from the
 * album or layout screens to the editor, and otherwise falls through to the platform.
 */
package com.syneno.labophotos;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilano.app.AdLayoutConfig;
import com.brilano.common.customview.LoadingIndicator;
import com.brilano.common.customview.MoreAppAdapter;
import com.brilano.common.customview.info.LinkInfo;
import com.brilano.common.share.FacebookShareHandler;
import com.brilano.common.share.ShareGridAdapter;
import com.brilano.common.share.ShareTargetBuilder;
import com.brilano.common.util.AdManager;
import com.brilano.common.util.PromoApps;
import com.brilano.common.util.RatingPrompt;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syneno.labophotos.fragment.GalleryAlbumFragment;
import com.syneno.labophotos.fragment.GalleryFragment;
import com.syneno.labophotos.fragment.GridFragment;

import java.util.List;

/**
 * The editor screen: the picked photo, the collage grid and the buttons that open the gallery, the
 * layout picker, sharing and the more apps list. Those screens are shown in fragment_container.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Holds the most recently created activity; a recreated activity overwrites it in onCreate.
     */
    public static MainActivity instance;
    /**
     * Display options with memory caching, shared by every image this activity loads and rebuilt
     * on each onCreate.
     */
    public static DisplayImageOptions displayImageOptions;

    /**
     * Left public; AdManagerTest reads this overlay's visibility and the indicator's animation.
     */
    public View loadingOverlay;
    public LoadingIndicator loadingIndicator;

    private FrameLayout rootView;
    private ImageView photoView;
    private View collageBar;
    private LinearLayout collageGrid;
    private TextView selectedCountView;

    /**
     * Null until a photo is picked, and onButtonShare refuses to share while it is null.
     */
    private Uri photoUri = null;
    /**
     * Remembers the gallery mode last opened, so that back from a photo list reopens the matching
     * album screen. It is kept across recreation through the saved state.
     */
    private boolean gallerySingleSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        // The image loader must be initialised before any displayImage call this activity makes.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

        rootView = (FrameLayout) findViewById(R.id.root_view);
        photoView = (ImageView) findViewById(R.id.image_view_photo);
        collageBar = findViewById(R.id.collage_bar);
        collageGrid = (LinearLayout) findViewById(R.id.collage_grid);
        selectedCountView = (TextView) findViewById(R.id.text_view_selected_count);
        loadingOverlay = findViewById(R.id.loading_overlay);
        loadingIndicator = (LoadingIndicator) findViewById(R.id.loading_indicator);
        // The counter starts at zero, and restoring the saved state below does not bring back a
        // count.
        updateSelectedCount(0);
        if (savedInstanceState != null) {
            gallerySingleSelect = savedInstanceState.getBoolean("gallerySingleSelect");
            // Reapplies the exact visibility constant saved in onSaveInstanceState, so a
            // recreation while a screen that hides the bar is shown keeps the bar hidden.
            collageBar.setVisibility(savedInstanceState.getInt("collageBarVisibility"));
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks only when storage reading is not yet granted, using request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        // Ads and the rating prompt are gated on ratingEnabled.
        AdManager.ratingEnabled = true;
        AdManager.initPreloadAds(this);
        AdManager.initFallbackAds(this);
        AdManager.loadFallbackAd();
        RatingPrompt.showRatingIfNeeded(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("gallerySingleSelect", gallerySingleSelect);
        // Saves the raw visibility constant, VISIBLE or GONE as this class sets it, for onCreate
        // to reapply.
        outState.putInt("collageBarVisibility", collageBar.getVisibility());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as in the background for AdManager. AdManagerTest shows that a show
        // request made while paused is only recorded.
        AdManager.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.paused = false;
    }

    /**
     * Shows a screen in fragment_container. The collage grid stays in view over it only when
     * keepCollageBar is set; the multi-select gallery keeps room for it.
     */
    private void showFragment(Fragment fragment, boolean keepCollageBar) {
        // replace drops whatever screen was already in the container, so each call leaves just the
        // new screen there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        AdLayoutConfig.currentFragment = fragment;
        // Runs the commit now, so findFragmentById sees the new screen at once; onBackPressed
        // relies on that.
        getSupportFragmentManager().executePendingTransactions();
        collageBar.setVisibility(keepCollageBar ? View.VISIBLE : View.GONE);
    }

    private void openGallery(boolean singleSelect) {
        gallerySingleSelect = singleSelect;
        // The mode is stored first for onBackPressed. Passing true (the Photo button) hides the
        // bar, and passing false (the Collage button) shows it.
        showFragment(GalleryAlbumFragment.newInstance(singleSelect), !singleSelect);
    }

    public void onButtonGallery(View view) {
        openGallery(true);
    }

    public void onButtonCollage(View view) {
        openGallery(false);
    }

    public void onButtonLayout(View view) {
        showFragment(new GridFragment(), false);
    }

    /**
     * Back to the editor: the screen in fragment_container is removed.
     */
    public void onButtonPhotoEditor(View view) {
        // Looks up the container itself rather than AdLayoutConfig.currentFragment, so a screen
        // the system restored after recreation is removed too.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            // Runs the removal at once, so a following showFragment or back press sees an empty
            // container.
            getSupportFragmentManager().executePendingTransactions();
        }
        AdLayoutConfig.currentFragment = null;
        // The editor always shows the collage bar, whatever the previous screen had hidden.
        collageBar.setVisibility(View.VISIBLE);
    }

    public void closeGallery() {
        onButtonPhotoEditor(null);
    }

    public void confirmGallerySelection() {
        closeGallery();
        // Closes the gallery first, then asks for an interstitial. AdManagerTest shows that this
        // raises the loading overlay and sets showRequested.
        AdManager.showInterstitial();
    }

    public void onPhotoPicked(Uri uri) {
        photoUri = uri;
        // Loads the picked image asynchronously into the main photo view by its Uri string, then
        // leaves the picker.
        ImageLoader.getInstance().displayImage(uri.toString(), photoView, displayImageOptions);
        onButtonPhotoEditor(null);
    }

    /**
     * Adds the photo to the collage grid. A copy of its thumbnail flies from the tapped rectangle
     * (width, height, screen x, screen y) to the grid.
     */
    public void addPhotoToGrid(Uri uri, int[] animationParams) {
        // Each thumbnail is a square as wide as the strip is tall. Before the strip is laid out
        // its height is 0, so the tapped tile's height is used instead.
        int size = collageGrid.getHeight() > 0 ? collageGrid.getHeight() : animationParams[1];
        ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children are added left to right, so the new thumbnail sits at index getChildCount()
        // minus one.
        collageGrid.addView(thumbnail, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().displayImage(uri.toString(), thumbnail, displayImageOptions);
        // The counter follows the strip's child count right after the add.
        updateSelectedCount(collageGrid.getChildCount());

        int[] rootLocation = new int[2];
        // The screen positions of the root and the strip turn the tapped rectangle's screen
        // coordinates into offsets inside the root frame.
        rootView.getLocationOnScreen(rootLocation);
        int[] gridLocation = new int[2];
        collageGrid.getLocationOnScreen(gridLocation);
        final ImageView flying = new ImageView(this);
        flying.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(animationParams[0], animationParams[1]);
        // Places the flying copy over the tapped tile. With the tile at screen x 300 and the root
        // at x 0, leftMargin is 300.
        params.leftMargin = animationParams[2] - rootLocation[0];
        params.topMargin = animationParams[3] - rootLocation[1];
        rootView.addView(flying, params);
        ImageLoader.getInstance().displayImage(uri.toString(), flying, displayImageOptions);
        // Slides the copy by the distance from the tile to the new slot. With the strip at x 20,
        // the tile at x 300, size 100 and 3 children, translationX is 20 - 300 + 2 * 100 = -80.
        flying.animate()
                .translationX(gridLocation[0] - animationParams[2] + (collageGrid.getChildCount() - 1) * size)
                .translationY(gridLocation[1] - animationParams[3])
                .setDuration(400)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removes only the temporary copy once it lands; the thumbnail added to
                        // the strip stays.
                        rootView.removeView(flying);
                    }
                });
    }

    public void updateSelectedCount(int count) {
        // Formats the count into the selected_count string resource.
        selectedCountView.setText(getString(R.string.selected_count, count));
    }

    public void onButtonGridClear(View view) {
        collageGrid.removeAllViews();
    }

    public void onButtonShare(View view) {
        // Sharing needs a picked photo. Without one, a short toast is shown and no dialog opens.
        if (photoUri == null) {
            Toast.makeText(getApplicationContext(), R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        final ShareTargetBuilder shareTargetBuilder = new ShareTargetBuilder();
        final ShareGridAdapter adapter = new ShareGridAdapter(this);
        // ShareTargetBuilder lists the share targets, and the dialog's grid shows them three per
        // row.
        adapter.setItems(shareTargetBuilder.getShareTargets(this));
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.share_with).setView(gridView).show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before sharing starts.
                dialog.dismiss();
                // A FacebookShareHandler is built for each tap and handed to share along with the
                // chosen item. Only its errors are reported, as a toast with the exception
                // message.
                FacebookShareHandler facebookShareHandler = new FacebookShareHandler(MainActivity.this, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    @Override
                    public void onError(Exception error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                shareTargetBuilder.share(MainActivity.this, photoUri.getPath(), facebookShareHandler, adapter.getItemAt(position));
            }
        });
    }

    public void onButtonMoreApps(View view) {
        List<LinkInfo> promoApps = PromoApps.getPromoApps();
        MoreAppAdapter adapter = new MoreAppAdapter(this, promoApps);
        // The adapter is built with the promo list and then given the same list through
        // updateItems. MoreAppsTest shows that this causes one remote request per process.
        adapter.updateItems(promoApps);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle(R.string.more_apps).setView(listView).show();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // From a photo list inside an album, back reopens the album screen in the last gallery
        // mode instead of leaving.
        if (fragment instanceof GalleryFragment) {
            openGallery(gallerySingleSelect);
        } else if (fragment instanceof GalleryAlbumFragment || fragment instanceof GridFragment) {
            onButtonPhotoEditor(null);
        } else {
            // In any other case, including an empty container, back does the platform default.
            super.onBackPressed();
        }
    }
}
