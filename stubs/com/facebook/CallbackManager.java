// Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here): only the members
// that FacebookShareHandler calls.
package com.facebook;

public class CallbackManager {

  public static class Factory {
    public static CallbackManager create() {
      return new CallbackManager();
    }
  }

}
