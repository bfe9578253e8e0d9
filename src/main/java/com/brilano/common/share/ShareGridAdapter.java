package com.brilano.common.share;

import android.content.Context;

import com.syneno.labophotos.R;

public class ShareGridAdapter extends ShareItemAdapter {

  public ShareGridAdapter(Context context) {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.item_share_grid;
  }

}
