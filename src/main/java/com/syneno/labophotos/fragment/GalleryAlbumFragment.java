/*
 * Shows the device's photo albums in a list and opens a tapped album's photos in a
 * GalleryFragment, which replaces this fragment in the main activity's container. The fragment
 * must be made through newInstance, because onCreate reads singleSelect from its arguments and
 * creates the empty adapter that onCreateView then binds to the list. onResume refills the adapter
 * from GalleryManager each time the fragment comes back. The top buttons route to MainActivity,
 * and singleSelect chooses between the single-pick and multi-pick flows.
 */
package com.syneno.labophotos.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syneno.labophotos.MainActivity;
import com.syneno.labophotos.R;
import com.brilano.app.AdLayoutConfig;
import com.brilano.common.customview.AlbumAdapter;
import com.brilano.common.util.GalleryManager;

public class GalleryAlbumFragment extends Fragment implements View.OnClickListener {
    ListView listView = null;
    AlbumAdapter adapter = null;

    /**
     * True when picking one photo. False when collecting several into the grid, which also shows
     * the clear button and the bottom placeholder.
     */
    private boolean singleSelect = false;

    public static GalleryAlbumFragment newInstance(boolean singleSelect) {
        GalleryAlbumFragment fragment = new GalleryAlbumFragment();
        // Kept in the arguments, which Android hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putBoolean("singleSelect", singleSelect);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleSelect = getArguments().getBoolean("singleSelect");

        // Starts with no albums; onResume supplies them, so the list stays empty until then.
        adapter = new AlbumAdapter(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_album, container, false);
        listView = ((ListView) rootView.findViewById(R.id.gallery_album_list_view));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album's bucketName goes in as the alert text that the photo page shows in
                // its top bar.
                GalleryFragment fragment = GalleryFragment.newInstance(singleSelect, adapter.getAlbum(position).bucketId, adapter.getAlbum(position).bucketName);
                MainActivity.instance.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                AdLayoutConfig.currentFragment = fragment;
                // Runs the commit at once rather than later on the main thread, so the photo page
                // exists by the time this handler returns.
                MainActivity.instance.getSupportFragmentManager().executePendingTransactions();
            }
        });

        rootView.findViewById(R.id.imageButtonGalleryAlbumTopBack).setOnClickListener(this);
        rootView.findViewById(R.id.imageButtonGalleryAlbumTopClear).setOnClickListener(this);
        rootView.findViewById(R.id.imageButtonGalleryAlbumTopOk).setOnClickListener(this);

        if (singleSelect) {
            rootView.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.GONE);
            rootView.findViewById(R.id.imageButtonGalleryAlbumTopClear).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.gallery_bottom_placeholder).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imageButtonGalleryAlbumTopClear).setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so album changes made while the fragment was away show up.
        adapter.setAlbums(GalleryManager.getInstance().getAlbums(getActivity()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonGalleryAlbumTopBack:
            // Back and OK share one action: single-pick returns to the photo editor, and
            // multi-pick closes the gallery.
            case R.id.imageButtonGalleryAlbumTopOk:
                if (singleSelect) {
                    MainActivity.instance.onButtonPhotoEditor(null);
                } else {
                    MainActivity.instance.closeGallery();
                }
                break;
            case R.id.imageButtonGalleryAlbumTopClear:
                MainActivity.instance.onButtonGridClear(null);
                // Resets the shown selection count to match the grid that was just cleared.
                MainActivity.instance.updateSelectedCount(0);
                break;
        }
    }
}
