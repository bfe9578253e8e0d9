/*
 * Launches MainActivity repeatedly under Robolectric to find when the rating prompt appears and
 * what each of its three buttons does. Every launch goes through launch(), so a null result means
 * that launch showed no prompt. The launch count is kept in the "apprater" shared preferences,
 * where it carries over from launch to launch within a test.
 */
package com.syneno.labophotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brilano.common.util.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
    }

    /** Launches the app and returns the rating prompt that this launch showed, or null. */
    private AlertDialog launch() {
        // Without this reset, getLatestAlertDialog would still return a prompt from an earlier
        // launch, and a launch that shows nothing could not be asserted null.
        ShadowAlertDialog.reset();
        activity = Robolectric.setupActivity(MainActivity.class);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        // Runs the work the button's handler posted, such as starting the store activity, before
        // the test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launchUntilPrompted() {
        // Four launches, i = 1 to 4, none of which may prompt, so the caller's next launch is the
        // fifth.
        for (int i = 1; i < 5; i++) {
            assertNull(launch());
        }
    }

    @Test
    public void theFifthLaunchPrompts() {
        launchUntilPrompted();
        AlertDialog prompt = launch();
        assertNotNull(prompt);
        assertEquals("Rate Labo Photos", shadowOf(prompt).getTitle().toString());
    }

    @Test
    public void rateNowOpensTheStoreAndNoThanksStopsWhileLaterPromptsAgain() {
        launchUntilPrompted();
        // Neutral defers, and the very next launch must prompt again; answer would fail on a null
        // prompt.
        answer(launch(), AlertDialog.BUTTON_NEUTRAL);
        // Positive starts an ACTION_VIEW intent for this app's own store page.
        answer(launch(), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.syneno.labophotos", store.getDataString());
        // Once the user has chosen to rate, later launches stop prompting.
        assertNull(launch());

        // Clearing the preferences restarts the count, so the negative button can be checked from
        // a fresh fifth launch.
        activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear().commit();
        launchUntilPrompted();
        answer(launch(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launch());
    }

    @Test
    public void whileAnAdIsOpenTheLaunchCountsAndNoPromptShows() {
        launchUntilPrompted();
        // Set after four launches, so without it the fifth launch would prompt; the launch still
        // raises running_count to 5.
        AdManager.adOpened = true;
        assertNull(launch());
        assertEquals(5, activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("running_count", 0));
    }
}
