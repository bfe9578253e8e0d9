// Stand-in for the ads SDK's InterstitialAd (an ad service, not rebuilt here). It fetches and shows
// nothing: a load reports onAdLoaded, or onAdFailedToLoad while a test has switched filling off, and show
// reports onAdOpened and then onAdClosed, as a user who closes the ad at once. Like the real SDK's,
// every callback arrives on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** The error code that onAdFailedToLoad gets when no ad fills the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean fill = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    /** For tests: with filling off, every later load fails. */
    public static void setFillForTests(boolean fillRequests) {
        fill = fillRequests;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = fill;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
