package com.brilano.common.share;

public class InstagramShareHandler extends ShareHandler {

  @Override
  protected String getPackageName2() {
    return "com.instagram.android";
  }

}
