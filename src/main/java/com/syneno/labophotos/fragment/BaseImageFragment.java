package com.syneno.labophotos.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * A fragment whose listView shows images. When applyScrollListener answers true, image loading
 * pauses while the list is flung.
 */
public abstract class BaseImageFragment extends Fragment {
    protected AbsListView listView;

    public abstract boolean applyScrollListener();

    @Override
    public void onResume() {
        super.onResume();
        if (applyScrollListener()) {
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        }
    }
}
