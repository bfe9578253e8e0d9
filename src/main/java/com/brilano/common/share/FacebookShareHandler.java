package com.brilano.common.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.syneno.labophotos.R;

public class FacebookShareHandler extends ShareHandler {

  private CallbackManager callbackManager;
  private FacebookCallback<Sharer.Result> callback;
  private ShareDialog shareDialog;
  private boolean canShowDialog;

  public FacebookShareHandler() {
  }

  public FacebookShareHandler(Activity activity, FacebookCallback<Sharer.Result> callback) {
    callbackManager = CallbackManager.Factory.create();

    this.callback = callback;
    shareDialog = new ShareDialog(activity);
    shareDialog.registerCallback(callbackManager, callback);
    canShowDialog = ShareDialog.canShow(SharePhotoContent.class);
  }

  @Override
  protected String getPackageName() {
    return "com.facebook.katana";
  }

  @Override
  public boolean isInstalled(Activity activity) {
    return true;
  }

  @Override
  public void share(Activity activity, String path) {
    if (TextUtils.isEmpty(path)) {
      Toast.makeText(activity.getApplicationContext(), R.string.share_image_not_found, Toast.LENGTH_SHORT).show();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      super.share(activity, path);
    } else {
      Uri uri = Uri.parse("file://" + path);
      SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
      SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
      if (canShowDialog) {
        shareDialog.show(content);
      } else {
        Toast.makeText(activity.getApplicationContext(), R.string.share_title_sharing, Toast.LENGTH_SHORT).show();
        ShareApi.share(content, callback);
      }
    }
  }

}
