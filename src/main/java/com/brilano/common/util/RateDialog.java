/*
 * Shows a rating dialog with three buttons and records in the apprater preferences whether
 * prompting should stop. Rate now and no thanks both set dont_show_again to true, and rate now
 * then opens the app's store page by its package name. Rate later only closes the dialog and
 * leaves the flag alone.
 */
package com.brilano.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.syneno.labophotos.R;

/**
 * Asks the user to rate the app. Rate now and no thanks stop the prompts that RatingPrompt shows.
 */
public class RateDialog {

    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store page is opened, so it is already
                        // stored even if starting the view intent throws.
                        stopPrompts(context);
                        Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPrompts(context);
                    }
                })
                .show();
    }

    private static void stopPrompts(Context context) {
        // commit writes synchronously, so the flag is stored before the click handler returns.
        context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putBoolean("dont_show_again", true).commit();
    }
}
