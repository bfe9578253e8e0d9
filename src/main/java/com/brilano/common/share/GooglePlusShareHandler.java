/*
 * Supplies ShareHandler with a fixed target app package name.
 */
package com.brilano.common.share;

public class GooglePlusShareHandler extends ShareHandler {

  @Override
  protected String getPackageName() {
    return "com.google.android.apps.plus";
  }

}
