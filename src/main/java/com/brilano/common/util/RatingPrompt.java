/*
 * Decides when to show the rating dialog by counting calls in private shared preferences. It opens
 * RateDialog once the count reaches five, unless a do-not-show flag is stored or an ad is open.
 */
package com.brilano.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPrompt {

    public static void showRatingIfNeeded(Context activity) {
        // Runs first, so the count grows even when ratings are disabled or an ad is open.
        if (shouldShowRating(activity)) {
            if (AdManager.ratingEnabled && !AdManager.adOpened) {
                RateDialog.show(activity);
            }
        }
    }

    /**
     * Each call saves the incremented count; with a stored 4 this call saves 5 and returns true.
     */
    private static boolean shouldShowRating(Context activity) {
        final String APP_PREFERENCES_NAME = "apprater";
        final String RUN_COUNT = "running_count";
        final String DONT_SHOW = "dont_show_again";

        SharedPreferences appPreferences = activity.getSharedPreferences(APP_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns before counting, so the count stops once the flag is set.
        if (appPreferences.getBoolean(DONT_SHOW, false)) {
            return false;
        }

        long launchCount = appPreferences.getLong(RUN_COUNT, 0);

        // Increment launch counter
        final SharedPreferences.Editor editor = appPreferences.edit();
        launchCount += 1;
        editor.putLong(RUN_COUNT, launchCount);
        editor.commit();

        return launchCount >= 5;
    }
}
