package com.brilano.common.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.syneno.labophotos.R;

import java.io.File;

public class ChooserShareHandler extends ShareHandler {

  @Override
  protected String getPackageName() {
    return "OTHERS_PACKAGE_NAME";
  }

  @Override
  public boolean isInstalled(Activity activity) {
    return true;
  }

  @Override
  public void share(Activity activity, String path) {
    String shareText = activity.getResources().getString(R.string.share_with);

    Uri uriToImage = Uri.parse("file://" + path);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uriToImage = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileProvider", new File(path));
    }
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      activity.startActivity(Intent.createChooser(shareIntent, shareText));
    } catch (Exception e) {
    }
  }

}
