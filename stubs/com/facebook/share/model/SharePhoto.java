// Stand-in for the Facebook SDK's SharePhoto (a sign-in service, not rebuilt here).
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {

  public static class Builder {
    public Builder setImageUrl(Uri imageUrl) {
      return this;
    }

    public SharePhoto build() {
      return new SharePhoto();
    }
  }

}
