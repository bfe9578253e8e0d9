/*
 * Runs the app's interstitial ads from static state shared by every caller and listener. A preload
 * chain of five ads loads one after another on failure, and a fallback chain of five does the
 * same. showInterstitial either shows an already loaded readyAd after showDelayMs or starts the
 * preload chain. Each preload listener then shows its ad, parks it in readyAd, or drops it when
 * skipNextAd is set, and closing any ad calls loadFallbackAd to refill readyAd. initPreloadAds and
 * initFallbackAds must run before showInterstitial or loadFallbackAd because both dereference the
 * ad fields, and MainActivity.instance must be set for the overlay calls.
 */
package com.brilano.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.labophotos.MainActivity;

public class AdManager {

    /**
     * Preload chain: each ad's onAdFailedToLoad loads the next one, and preloadAd5's failure ends
     * the chain and starts the fallback chain.
     */
    private static InterstitialAd preloadAd1, preloadAd2,preloadAd3,preloadAd4,preloadAd5;
    /**
     * Fallback chain, advanced the same way on failure; a successful load only stores the ad in
     * readyAd and never shows it.
     */
    private static InterstitialAd fallbackAd1, fallbackAd2, fallbackAd3,fallbackAd4,fallbackAd5;

    /**
     * An already loaded ad waiting for the next showInterstitial call. It is set by a fallback
     * load or by a preload that loaded when showing was not allowed, and cleared after a show.
     * While it is non-null, loadFallbackAd does nothing.
     */
    private static InterstitialAd readyAd = null;
    /**
     * When set, the next preload that loads with showRequested true is dropped and this flag is
     * cleared instead; showRequested stays true in that branch.
     */
    public static boolean skipNextAd = false;
    public static boolean loadingAd = false;
    public static boolean loadingFallback = false;
    /**
     * Set by every showInterstitial call, even one that is not allowed to show; the preload
     * onAdLoaded handlers act on it and clear it.
     */
    public static boolean showRequested = false;
    public static boolean paused = false;
    /**
     * True from an ad's onAdOpened until its onAdClosed, and it blocks showing unless forceShow is
     * set.
     */
    public static boolean adOpened = false;
    /**
     * Bypasses the ratingEnabled, adOpened and paused checks; cleared after every preload load and
     * after a readyAd show.
     */
    public static boolean forceShow = false;
    public static boolean adsEnabled = false;
    /**
     * Read both by the show checks here and by RatingPrompt before it opens the rating dialog.
     */
    public static boolean ratingEnabled = false;

    /**
     * Milliseconds between raising the loading overlay and calling show; with the default 800 the
     * overlay spins for 0.8 s before the ad is shown.
     */
    public static int showDelayMs = 800;

    /**
     * Called from the onAdOpened handlers so that a pending request and the load flag do not start
     * another load while an ad is on screen.
     */
    private static void markAdShown() {
        adOpened = true;
        showRequested = false;
        loadingAd = false;
    }

    /**
     * Requires MainActivity.instance and its views; called on close, on failed shows, and 5 s
     * after each show attempt.
     */
    public static void hideLoadingOverlay() {
        MainActivity.instance.loadingOverlay.setVisibility(View.GONE);
        MainActivity.instance.loadingIndicator.stopLoading();
    }

    /**
     * A call that is not allowed to show only leaves showRequested set, which a preload load
     * already in flight will then act on.
     */
    public static void showInterstitial() {
        showRequested = true;
        // Shows only when forceShow is set, or when ratings are enabled, no ad is open and the
        // app is not paused. Otherwise only showRequested is recorded.
        if (forceShow || (ratingEnabled && !adOpened && !paused)) {
            // A readyAd that is not loaded falls through to a fresh preload load, and readyAd is
            // left in place.
            if (readyAd != null) {
                if (readyAd.isLoaded()) {
                    MainActivity.instance.loadingOverlay.setVisibility(View.VISIBLE);
                    MainActivity.instance.loadingIndicator.startLoading();
                    // new Handler() binds to the calling thread's Looper, so this method must run
                    // on a thread that has one, normally the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Scheduled before show so the overlay is hidden after 5 s even if
                                // the ad never reports closing.
                                scheduleLoadingOverlayHide();
                                readyAd.show();
                                // Cleared so the same ad object is not shown twice and
                                // loadFallbackAd can fetch a new one after it closes.
                                readyAd = null;
                                forceShow = false;
                            } catch (Exception e) {
                                adOpened = false;
                                loadingAd = false;
                                forceShow = false;
                                hideLoadingOverlay();
                                loadFallbackAd();
                            }
                        }
                    }, showDelayMs);
                    // Returns so that no preload load starts while a ready ad is about to be
                    // shown.
                    return;
                }
            }
            // Cleared again by a preload onAdLoaded, by preloadAd5's failure, or when an ad opens
            // or closes; failures of preloads 1 to 4 leave it set.
            loadingAd = true;
            // Every call starts again at the head of the chain, and the listeners set in
            // initPreloadAds decide whether the loaded ad is shown.
            preloadAd1.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Starts the fallback chain only when no ad is ready and no fallback load is in flight.
     * loadingFallback is cleared when a fallback ad loads or closes, or when fallbackAd5 fails.
     */
    public static void loadFallbackAd() {
        if (readyAd == null) {
            if (!loadingFallback) {
                loadingFallback = true;
                fallbackAd1.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Creates the five fallback ads on the given activity and links them, each failure loading the
     * next. fallbackAd5's failure ends the chain and clears the flags so a later loadFallbackAd
     * starts over from fallbackAd1.
     */
    public static void initFallbackAds(Activity context) {
        fallbackAd1 = new InterstitialAd(context);
        fallbackAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        fallbackAd2 = new InterstitialAd(context);
        fallbackAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        fallbackAd3 = new InterstitialAd(context);
        fallbackAd3.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        fallbackAd4 = new InterstitialAd(context);
        fallbackAd4.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        fallbackAd5 = new InterstitialAd(context);
        fallbackAd5.setAdUnitId("ca-app-pub-0000000000000000/0000000003");

        // Each fallback listener, on close, clears the open state, hides the overlay and calls
        // loadFallbackAd, so a new ready ad is fetched after one is dismissed.
        fallbackAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Overwrites any current readyAd, and the chain stops here because no further load
                // is started.
                readyAd = fallbackAd1;
                loadingFallback = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fallbackAd2.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                loadingFallback = false;
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                loadingFallback = false;
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }
        });

        // Same handling as fallbackAd1; on failure it moves on to fallbackAd3.
        fallbackAd2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                readyAd = fallbackAd2;
                loadingFallback = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fallbackAd3.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                loadingFallback = false;
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                loadingFallback = false;
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }
        });

        fallbackAd3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                readyAd = fallbackAd3;
                loadingFallback = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fallbackAd4.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                loadingFallback = false;
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                loadingFallback = false;
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }
        });
        fallbackAd4.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                readyAd = fallbackAd4;
                loadingFallback = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fallbackAd5.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                loadingFallback = false;
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                loadingFallback = false;
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }
        });
        fallbackAd5.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                readyAd = fallbackAd5;
                loadingFallback = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // End of the fallback chain: readyAd stays as it was and no further load starts
                // until loadFallbackAd is called again.
                loadingFallback = false;
                adOpened = false;
                loadingAd = false;
            }

            @Override
            public void onAdOpened() {
                loadingAd = false;
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                loadingFallback = false;
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }
        });
    }

    /**
     * Creates the five preload ads and links them into a failure chain. Unlike the fallback chain,
     * a load here is shown at once when a request is pending and showing is allowed.
     */
    public static void initPreloadAds(Activity context) {
        preloadAd1 = new InterstitialAd(context);
        preloadAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        preloadAd2 = new InterstitialAd(context);
        preloadAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        preloadAd3 = new InterstitialAd(context);
        preloadAd3.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        preloadAd4 = new InterstitialAd(context);
        preloadAd4.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        preloadAd5 = new InterstitialAd(context);
        preloadAd5.setAdUnitId("ca-app-pub-0000000000000000/0000000003");

        preloadAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A load with no pending request is discarded: readyAd is not set and only the
                // flags below are reset.
                if (showRequested) {
                    if (!skipNextAd) {
                        MainActivity.instance.loadingOverlay.setVisibility(View.VISIBLE);
                        MainActivity.instance.loadingIndicator.startLoading();
                        // Consumed here so another load does not show a second ad for the same
                        // request.
                        showRequested = false;
                        // Checked again because the app may have paused or another ad may have
                        // opened while this one loaded; if showing is not allowed, the ad is kept
                        // in readyAd.
                        if (forceShow || (ratingEnabled && !adOpened && !paused)) {
                            // Posted after showDelayMs so the overlay raised above appears before
                            // the ad.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAd(preloadAd1);
                                }
                            }, showDelayMs);
                        } else {
                            hideLoadingOverlay();
                            readyAd = preloadAd1;
                        }
                    } else {
                        skipNextAd = false;
                    }
                }
                // Reset after every load whatever the branch, so forceShow covers only the request
                // that started this load.
                loadingAd = false;
                forceShow = false;
            }

            @Override
            public void onAdOpened() {
                markAdShown();
            }

            // Closing a preload ad calls loadFallbackAd, which fetches a replacement into readyAd
            // only if none is waiting.
            @Override
            public void onAdClosed() {
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Moves down the chain; showRequested and loadingAd stay set while it does.
                preloadAd2.loadAd(new AdRequest.Builder().build());
            }
        });

        // Same handling as preloadAd1; on failure it moves on to preloadAd3.
        preloadAd2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showRequested) {
                    if (!skipNextAd) {
                        MainActivity.instance.loadingOverlay.setVisibility(View.VISIBLE);
                        MainActivity.instance.loadingIndicator.startLoading();
                        showRequested = false;
                        if (forceShow || (ratingEnabled && !adOpened && !paused)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAd(preloadAd2);
                                }
                            }, showDelayMs);
                        } else {
                            hideLoadingOverlay();
                            readyAd = preloadAd2;
                        }
                    } else {
                        skipNextAd = false;
                    }
                }
                loadingAd = false;
                forceShow = false;
            }

            @Override
            public void onAdOpened() {
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                preloadAd3.loadAd(new AdRequest.Builder().build());
            }
        });

        // Same handling as preloadAd1; on failure it moves on to preloadAd4.
        preloadAd3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showRequested) {
                    if (!skipNextAd) {
                        MainActivity.instance.loadingOverlay.setVisibility(View.VISIBLE);
                        MainActivity.instance.loadingIndicator.startLoading();
                        showRequested = false;
                        if (forceShow || (ratingEnabled && !adOpened && !paused)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAd(preloadAd3);
                                }
                            }, showDelayMs);
                        } else {
                            hideLoadingOverlay();
                            readyAd = preloadAd3;
                        }
                    } else {
                        skipNextAd = false;
                    }
                }
                loadingAd = false;
                forceShow = false;
            }

            @Override
            public void onAdOpened() {
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                preloadAd4.loadAd(new AdRequest.Builder().build());
            }
        });
        // Same handling as preloadAd1; on failure it moves on to preloadAd5.
        preloadAd4.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showRequested) {
                    if (!skipNextAd) {
                        MainActivity.instance.loadingOverlay.setVisibility(View.VISIBLE);
                        MainActivity.instance.loadingIndicator.startLoading();
                        showRequested = false;
                        if (forceShow || (ratingEnabled && !adOpened && !paused)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showAd(preloadAd4);
                                }
                            }, showDelayMs);
                        } else {
                            hideLoadingOverlay();
                            readyAd = preloadAd4;
                        }
                    } else {
                        skipNextAd = false;
                    }
                }
                loadingAd = false;
                forceShow = false;
            }

            @Override
            public void onAdOpened() {
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                preloadAd5.loadAd(new AdRequest.Builder().build());
            }
        });
        // The last preload ad calls show inline rather than through showAd, so a failed show
        // resets the request flags and calls loadFallbackAd instead of only logging.
        preloadAd5.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showRequested) {
                    if (!skipNextAd) {
                        MainActivity.instance.loadingOverlay.setVisibility(View.VISIBLE);
                        MainActivity.instance.loadingIndicator.startLoading();
                        showRequested = false;
                        if (forceShow || (ratingEnabled && !adOpened && !paused)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        scheduleLoadingOverlayHide();
                                        preloadAd5.show();
                                    } catch (Exception e) {
                                        showRequested = false;
                                        loadingAd = false;
                                        skipNextAd = false;
                                        forceShow = false;
                                        hideLoadingOverlay();
                                        loadFallbackAd();
                                    }
                                }
                            }, showDelayMs);
                        } else {
                            hideLoadingOverlay();
                            readyAd = preloadAd5;
                        }
                    } else {
                        skipNextAd = false;
                    }
                }
                loadingAd = false;
                forceShow = false;
            }

            @Override
            public void onAdOpened() {
                markAdShown();
            }

            @Override
            public void onAdClosed() {
                adOpened = false;
                loadingAd = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // End of the preload chain: the request is dropped, the overlay hidden, and the
                // fallback chain started, so a later showInterstitial may find readyAd set.
                showRequested = false;
                loadingAd = false;
                skipNextAd = false;
                forceShow = false;
                hideLoadingOverlay();
                loadFallbackAd();
            }
        });
    }

    /**
     * Used by preload ads 1 to 4. A failing show is only logged, so the flags set before it stay
     * as they were and the scheduled hide removes the overlay.
     */
    private static void showAd(InterstitialAd ad) {
        try {
            scheduleLoadingOverlayHide();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread; any exception from the hide
     * 5000 ms later is ignored.
     */
    private static void scheduleLoadingOverlayHide() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager.hideLoadingOverlay();
                } catch (Exception ignored) {
                }
            }
        }, 5000L);
    }

}
