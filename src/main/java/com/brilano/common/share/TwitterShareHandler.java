package com.brilano.common.share;

import android.app.Activity;

public class TwitterShareHandler extends ShareHandler {

  @Override
  protected String getPackageName() {
    return "com.twitter.android";
  }

  @Override
  public boolean isInstalled(Activity activity) {
    return false;
  }

  @Override
  public void share(Activity activity, String path) {
    super.share(activity, path);
  }

}
