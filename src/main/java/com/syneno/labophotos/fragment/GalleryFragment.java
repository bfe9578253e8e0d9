/*
 * Shows the photos of one album in a grid and hands a tapped photo to MainActivity, either as the
 * single pick or as one more photo for the grid. newInstance stores the mode, the album id and the
 * top-bar text in the arguments. onCreate reads them and loads the album's URIs from
 * GalleryManager into photoUris. GalleryAdapter draws that list with thumbnails from ImageLoader,
 * and the click handler indexes the same list by grid position.
 */
package com.syneno.labophotos.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syneno.labophotos.MainActivity;
import com.syneno.labophotos.R;
import com.brilano.common.util.GalleryManager;

import java.util.List;

public class GalleryFragment extends BaseImageFragment implements View.OnClickListener {
    List<Uri> photoUris;

    private boolean singleSelect = false;
    private int albumId;
    private String alertText;

    public static GalleryFragment newInstance(boolean singleSelect, int albumId, String alertText) {
        GalleryFragment fragment = new GalleryFragment();
        // Kept in the arguments, which Android hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putBoolean("singleSelect", singleSelect);
        args.putInt("albumId", albumId);
        args.putString("alertText", alertText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Follows the pick mode, so the base class gets true only in single-pick mode.
     */
    @Override
    public boolean applyScrollListener() {
        return singleSelect;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleSelect = getArguments().getBoolean("singleSelect");
        albumId = getArguments().getInt("albumId");
        alertText = getArguments().getString("alertText");

        // The adapter and the click handler both index this list by grid position. If it is null,
        // the grid shows no items.
        photoUris = GalleryManager.getInstance().getPhotos(getActivity(), albumId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        listView = ((GridView) rootView.findViewById(R.id.grid));
        listView.setAdapter(new GalleryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (singleSelect) {
                    MainActivity.instance.onPhotoPicked(photoUris.get(position));
                } else {
                    View imageView = view.findViewById(R.id.itemImage);
                    int[] loc = new int[2];
                    imageView.getLocationOnScreen(loc);
                    // Packs the thumbnail's layout width and height, then its on-screen x and y,
                    // in that order. For example, a 200 by 200 thumbnail at (40, 600) gives {200,
                    // 200, 40, 600}.
                    int[] animationParams = new int[]{imageView.getLayoutParams().width, imageView.getLayoutParams().height, loc[0], loc[1]};
                    MainActivity.instance.addPhotoToGrid(photoUris.get(position), animationParams);
                }
            }
        });

        ((TextView) rootView.findViewById(R.id.textViewTextTopAlert)).setText(alertText);
        rootView.findViewById(R.id.imageButtonGalleryBack).setOnClickListener(this);

        // In single-pick mode the OK button is hidden and never gets a click listener, so onClick
        // only sees it in multi-pick mode.
        if (singleSelect) {
            rootView.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.GONE);
            rootView.findViewById(R.id.imageButtonGalleryTopOk).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.imageButtonGalleryTopOk).setOnClickListener(this);
            rootView.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonGalleryBack:
                // Back goes through the activity's own back handling rather than this fragment
                // changing the container itself.
                MainActivity.instance.onBackPressed();
                break;
            case R.id.imageButtonGalleryTopOk:
                MainActivity.instance.confirmGallerySelection();
                break;
        }
    }

    public class GalleryAdapter extends BaseAdapter {
        /**
         * Set up when onCreateView creates the adapter; the fragment is attached then, so
         * getActivity returns its activity.
         */
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        GalleryAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws nothing.
            return photoUris == null ? 0 : photoUris.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids. Clicks use the position to index photoUris directly rather
            // than going through getItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Recycles grid items. A new view gets a holder stored in its tag, and a reused view
            // gives its holder back, so the view lookups run once per inflated view.
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_gallery, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.image = (ImageView) view.findViewById(R.id.itemImage);
                holder.progress = (ProgressBar) view.findViewById(R.id.itemProgress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each bind starts a load for this position's URI. The listeners capture this call's
            // holder and drive its progress bar.
            ImageLoader.getInstance().displayImage(photoUris.get(position).toString(), holder.image, MainActivity.displayImageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View v) {
                            // Resets the bar to zero before showing it, so a recycled bar does not
                            // start from the previous image's value.
                            holder.progress.setProgress(0);
                            holder.progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                            holder.progress.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Turns current and total into a percent: 30 of 120 gives round(25.0)
                            // = 25.
                            holder.progress.setProgress(Math.round(100.0f * current / total));
                        }
                    });

            return view;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; there is one per inflated grid item.
     */
    static class ViewHolder {
        ProgressBar progress;
        ImageView image;
    }
}
