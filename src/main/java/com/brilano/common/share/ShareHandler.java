package com.brilano.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public abstract class ShareHandler {

  protected abstract String getPackageName();

  public void share(Activity activity, String path) {
    Uri uriToImage = Uri.parse("file://" + path);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uriToImage = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileProvider", new File(path));
    }
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
    shareIntent.setPackage(getPackageName());
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      activity.startActivity(shareIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isInstalled(Activity activity) {
    try {
      activity.getPackageManager().getApplicationInfo(getPackageName(), 0);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

}
