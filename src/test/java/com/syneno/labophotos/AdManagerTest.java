/*
 * Drives MainActivity under Robolectric against an InterstitialAd whose fill can be switched for
 * tests. It checks AdManager's flags and the loading overlay as the main looper's clock is
 * advanced. Each test starts from reset app state. launch applies the chosen fill only while the
 * activity starts, then restores it to true. Real view animations are turned on, so the spinner's
 * animation can be read.
 */
package com.syneno.labophotos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brilano.common.util.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Shadow of the main looper. Tests advance its clock to run the ad steps posted to it.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Resets the app state before each test, since AdManager and MainActivity keep static
        // fields.
        TestSupport.resetAppState();
        // Run as on a device, the spinning indicator waits for frames to be drawn and leaves the clock alone.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void tearDown() {
        // Restores the default, so later tests in the same run get Robolectric's shadow
        // animations.
        ShadowView.setUseRealViewAnimations(false);
    }

    private void launch(boolean fill) {
        // The chosen fill holds only while the activity starts and preloads. It goes back to true
        // afterwards, so later loads succeed unless a test switches it off.
        InterstitialAd.setFillForTests(fill);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs all the ad work queued during start before the test acts.
        main.idle();
        InterstitialAd.setFillForTests(true);
    }

    private boolean overlayShown() {
        return activity.loadingOverlay.getVisibility() == View.VISIBLE;
    }

    private void idlePastShowDelay() {
        main.idleFor(Duration.ofMillis(AdManager.showDelayMs));
    }

    @Test
    public void aReadyFallbackAdShowsBehindTheOverlayAndTheNextOneLoads() {
        launch(true);
        activity.confirmGallerySelection();
        assertTrue(overlayShown());
        assertNotNull(activity.loadingIndicator.getAnimation());
        // One millisecond short of showDelayMs the request is still pending; the next millisecond
        // makes it due.
        main.idleFor(Duration.ofMillis(AdManager.showDelayMs - 1));
        assertTrue(AdManager.showRequested);

        main.idleFor(Duration.ofMillis(1));
        // Once the delay passes, the request is consumed, the overlay is hidden and the spinner's
        // animation is cleared.
        assertFalse(AdManager.showRequested);
        assertFalse(AdManager.adOpened);
        assertFalse(overlayShown());
        assertNull(activity.loadingIndicator.getAnimation());

        AdManager.showInterstitial();
        // A second request straight away raises the overlay again, so another ad was ready.
        assertTrue(overlayShown());
    }

    @Test
    public void withNoReadyAdThePreloadChainShowsTheFirstLoadedOrKeepsItWhenPaused() {
        launch(false);
        activity.confirmGallerySelection();
        // With no fill at start, the request starts a load. Idling finishes that load while the
        // overlay stays up.
        assertTrue(AdManager.loadingAd);
        main.idle();
        assertTrue(overlayShown());
        assertFalse(AdManager.loadingAd);
        InterstitialAd.setFillForTests(false);
        idlePastShowDelay();
        // After the delay, with fill off, the overlay drops and no ad is open.
        assertFalse(overlayShown());
        assertFalse(AdManager.adOpened);

        InterstitialAd.setFillForTests(true);
        AdManager.showInterstitial();
        controller.pause();
        main.idle();
        // A request followed by a pause leaves the overlay down after idling.
        assertFalse(overlayShown());
        controller.resume();
        AdManager.showInterstitial();
        // After resuming, a new request shows the overlay at once and starts no load, so the
        // earlier ad was kept.
        assertTrue(overlayShown());
        assertFalse(AdManager.loadingAd);
    }

    @Test
    public void whenEveryAdFailsTheRequestAndOverlayDropAndTheFallbackChainRuns() {
        launch(false);
        assertFalse(AdManager.loadingFallback);
        InterstitialAd.setFillForTests(false);
        activity.confirmGallerySelection();
        // Five main-looper tasks are enough for the failing chain to drop the request while the
        // fallback load is still running.
        for (int i = 0; i < 5; i++) {
            main.runOneTask();
        }
        assertFalse(AdManager.showRequested);
        assertFalse(AdManager.loadingAd);
        assertFalse(overlayShown());
        assertTrue(AdManager.loadingFallback);
        // Idling lets the fallback load finish.
        main.idle();
        assertFalse(AdManager.loadingFallback);
    }

    @Test
    public void withTheGateClosedARequestIsOnlyRecorded() {
        launch(true);
        controller.pause();
        // While paused, the request is only recorded: the flag is set and no overlay appears.
        activity.confirmGallerySelection();
        assertTrue(AdManager.showRequested);
        assertFalse(overlayShown());
        controller.resume();

        AdManager.showRequested = false;
        // Fakes an already open ad. A new request is then recorded, but it shows no overlay and
        // starts no load.
        AdManager.adOpened = true;
        AdManager.showInterstitial();
        main.idle();
        assertTrue(AdManager.showRequested);
        assertFalse(overlayShown());
        assertFalse(AdManager.loadingAd);
    }
}
