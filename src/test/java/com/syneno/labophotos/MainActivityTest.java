/*
 * Starts MainActivity under Robolectric with native graphics and checks the editor's first screen.
 * It then checks ForegroundChecker against a faked process list. The first test also renders the
 * decor view into a bitmap and saves it as a PNG.
 */
package com.syneno.labophotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.brilano.common.util.ForegroundChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Native graphics mode makes the draw into the bitmap produce real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Also the start command: it writes a picture of the first screen to target/start-screen.png. */
    @Test
    public void startShowsTheEditorWithItsButtons() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // onCreate must have published this activity as the static instance.
        assertEquals(activity, MainActivity.instance);
        // The ad loading overlay starts hidden.
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
        int[] buttons = {R.id.button_gallery, R.id.button_collage, R.id.button_layout, R.id.button_share, R.id.button_more_apps};
        String[] labels = {"Photo", "Collage", "Layout", "Share", "More apps"};
        // Buttons and labels are matched by index, and each button must be shown, not merely
        // present.
        for (int i = 0; i < buttons.length; i++) {
            Button button = (Button) activity.findViewById(buttons[i]);
            assertEquals(labels[i], button.getText().toString());
            assertTrue(button.isShown());
        }
        assertTrue(activity.findViewById(R.id.image_view_photo).isShown());
        // The permission request made in onCreate must ask for exactly storage reading.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality of 100
        // has no effect.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target directory must already
        // exist or FileOutputStream throws.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + file);
    }

    @Test
    public void foregroundMeansThisPackagesProcessAtForegroundImportance() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other", 1, null);
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 2, null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // Another package at foreground importance must not count; only the process named after
        // this app's own package decides.
        shadowOf(am).setProcesses(Arrays.asList(other, own));
        assertFalse(ForegroundChecker.isAppInForeground(context));
        // Raising this app's own process to foreground importance turns the answer to true.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(ForegroundChecker.isAppInForeground(context));
    }
}
