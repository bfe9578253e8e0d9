/*
 * Supplies ShareHandler with a fixed target app package name.
 */
package com.brilano.common.share;

public class MessengerShareHandler extends ShareHandler {

  @Override
  protected String getPackageName() {
    return "com.facebook.orca";
  }

}
