package com.brilano.common.share;

public class MessengerShareHandler extends ShareHandler {

  @Override
  protected String getPackageName2() {
    return "com.facebook.orca";
  }

}
