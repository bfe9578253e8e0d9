// Stand-in for the Facebook SDK's SharePhotoContent (a sign-in service, not rebuilt here).
package com.facebook.share.model;

public class SharePhotoContent {

  public static class Builder {
    public Builder addPhoto(SharePhoto photo) {
      return this;
    }

    public SharePhotoContent build() {
      return new SharePhotoContent();
    }
  }

}
