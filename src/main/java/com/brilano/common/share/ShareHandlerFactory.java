package com.brilano.common.share;

public class ShareHandlerFactory {

  public static ShareHandler forPackage(String packageName) {
    switch (packageName) {
      case "com.facebook.orca":
        return new MessengerShareHandler();
      case "com.facebook.katana":
        return new FacebookShareHandler();
      case "com.whatsapp":
        return new WhatsAppShareHandler();
      case "com.twitter.android":
        return new TwitterShareHandler();
      case "com.instagram.android":
        return new InstagramShareHandler();
      case "com.google.android.apps.plus":
        return new GooglePlusShareHandler();
      default:
        return new ChooserShareHandler();
    }
  }

}
