// Stand-in for the Facebook SDK's ShareApi (a sign-in service, not rebuilt here). There is no signed-in
// Facebook user on this machine, so every share reports an error.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.SharePhotoContent;

public class ShareApi {

  public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
    if (callback != null) {
      callback.onError(new IllegalStateException("No Facebook user is signed in"));
    }
  }

}
