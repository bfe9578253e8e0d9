// Stand-in for the Facebook SDK's ShareDialog (a sign-in service, not rebuilt here). No Facebook app or
// user is here, so the dialog can't show and a show reports an error to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

  private FacebookCallback<Sharer.Result> callback;

  public ShareDialog(Activity activity) {
  }

  public static boolean canShow(Class<?> contentType) {
    return false;
  }

  public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    this.callback = callback;
  }

  public void show(SharePhotoContent content) {
    if (callback != null) {
      callback.onError(new IllegalStateException("The Facebook share dialog is not available"));
    }
  }

}
