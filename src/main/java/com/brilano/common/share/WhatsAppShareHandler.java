/*
 * Supplies ShareHandler with a fixed target app package name.
 */
package com.brilano.common.share;

public class WhatsAppShareHandler extends ShareHandler {

  @Override
  protected String getPackageName() {
    return "com.whatsapp";
  }

}
