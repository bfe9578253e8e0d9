/*
 * Feeds a list view with one text row per album, using the platform's one-line list item layout to
 * show each album's bucket name. The adapter holds the caller's list by reference, and setAlbums
 * swaps it for another.
 */
package com.brilano.common.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilano.common.customview.info.AlbumInfo;

import java.util.List;

/**
 * One row per photo album, showing its name.
 */
public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumInfo> albums;

	public AlbumAdapter(Context context, List<AlbumInfo> albums) {
		this.context = context;
		this.albums = albums;
	}

	public void setAlbums(List<AlbumInfo> albums) {
		this.albums = albums;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return albums == null ? 0 : albums.size();
	}

	public AlbumInfo getAlbum(int position) {
		return albums.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getAlbum(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so a given id means a different album once the
		// list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. A recycled row is reused
			// and only has its text reset.
			convertView = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getAlbum(position).bucketName);
		return convertView;
	}
}
