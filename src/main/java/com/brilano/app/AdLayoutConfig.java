package com.brilano.app;

import android.support.v4.app.Fragment;

/**
 * Shared layout state of the app.
 */
public class AdLayoutConfig {
    /**
     * The fragment shown in MainActivity's fragment_container, or null on the editor.
     */
    public static Fragment currentFragment = null;
    /**
     * The collage frame chosen in GridFragment, 0 to 39. -1 means none.
     */
    public static int selectedGridIndex = -1;
}
