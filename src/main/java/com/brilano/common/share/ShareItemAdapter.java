package com.brilano.common.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

import java.util.List;

public abstract class ShareItemAdapter extends BaseAdapter {

  private List<ShareItem> items;
  private LayoutInflater inflater;

  public ShareItemAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public void setItems(List<ShareItem> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items != null ? items.size() : 0;
  }

  public ShareItem getItemAt(int position) {
    if (items != null && items.size() > position) {
      return items.get(position);
    }
    return null;
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ItemViewHolder itemHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(getLayoutResId(), parent, false);
      itemHolder = new ItemViewHolder();
      itemHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
      itemHolder.name = (TextView) convertView.findViewById(com.syneno.labophotos.R.id.name);
      convertView.setTag(itemHolder);
    } else {
      itemHolder = (ItemViewHolder) convertView.getTag();
    }

    ShareItem item = items.get(position);
    itemHolder.icon.setImageResource(item.getIconRes());
    itemHolder.name.setText(item.getTitle());

    return convertView;
  }

  protected abstract int getLayoutResId();

  private class ItemViewHolder {
    ImageView icon;
    TextView name;
  }

}
