/*
 * Supplies ShareHandler with a fixed target app package name.
 */
package com.brilano.common.share;

public class InstagramShareHandler extends ShareHandler {

  @Override
  protected String getPackageName() {
    return "com.instagram.android";
  }

}
