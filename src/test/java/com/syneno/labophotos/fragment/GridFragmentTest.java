/*
 * Checks the frame picker that button_layout opens: a ViewPager whose pages hold frame buttons
 * tagged with their index. The pixel colour read from each button's bitmap shows which theme's
 * image it has and whether it is the selected frame. AdLayoutConfig.selectedGridIndex is static:
 * it decides the page the picker opens on and records each tap, and setUp resets it through
 * resetAppState. Native graphics mode makes decoded bitmaps hold real pixels, so getPixel can be
 * compared.
 */
package com.syneno.labophotos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.brilano.app.AdLayoutConfig;
import com.syneno.labophotos.MainActivity;
import com.syneno.labophotos.R;
import com.syneno.labophotos.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridFragmentTest {
    /**
     * Expected pixel colours: the selected and unselected frame images in the default theme, then
     * frame images in the standard theme.
     */
    private static final int CHRISTMAS_ON = Color.parseColor("#FFC107");
    private static final int CHRISTMAS = Color.parseColor("#2E7D32");
    private static final int STANDARD = Color.parseColor("#546E7A");

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private ViewPager openPicker() {
        activity.findViewById(R.id.button_layout).performClick();
        // Runs posted work so the fragment and pager exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdLayoutConfig.currentFragment instanceof GridFragment);
        return (ViewPager) activity.findViewById(R.id.viewPagerGridNormal);
    }

    private ImageButton frame(ViewPager pager, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // Frames are found by their integer tag; idling first lets the pager build pages after a
        // click.
        return (ImageButton) pager.findViewWithTag(index);
    }

    private static int imageColor(ImageButton button) {
        // Reads one fixed pixel of the button's bitmap to tell which image it shows.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(8, 60);
    }

    @Test
    public void opensOnTheSelectionsPageWithEightFramesAPageAndFivePages() {
        // With eight frames a page, index 19 falls on page 2 (19 / 8 = 2), which holds indexes 16
        // to 23.
        AdLayoutConfig.selectedGridIndex = 19;
        ViewPager pager = openPicker();
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        for (int index = 16; index < 24; index++) {
            assertTrue(frame(pager, index).isShown());
            assertEquals(index == 19 ? CHRISTMAS_ON : CHRISTMAS, imageColor(frame(pager, index)));
        }
    }

    @Test
    public void tappingAFrameSelectsItAloneAndReopeningKeepsIt() {
        AdLayoutConfig.selectedGridIndex = 19;
        ViewPager pager = openPicker();
        // Index 17 sits on the same page as the earlier selection, 19.
        frame(pager, 17).performClick();
        assertEquals(17, AdLayoutConfig.selectedGridIndex);
        // Indexes 8 to 31 span pages 1 to 3, so the check covers the old selection and the built
        // neighbouring pages: only 17 shows selected.
        for (int index = 8; index < 32; index++) {
            assertEquals(index == 17 ? CHRISTMAS_ON : CHRISTMAS, imageColor(frame(pager, index)));
        }

        activity.findViewById(R.id.button_top_back).performClick();
        pager = openPicker();
        // The picker opens on the new selection's page, still page 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(CHRISTMAS_ON, imageColor(frame(pager, 17)));
    }

    @Test
    public void standardThemeShowsStandardAssetsAndThePrimaryColourForTheSelection() {
        // Written before the picker opens, so the new theme is already in place when the picker
        // reads it.
        activity.getSharedPreferences("theme", Context.MODE_PRIVATE).edit().putInt("currentTheme", 1).commit();
        ViewPager pager = openPicker();
        // No selection is set after the reset, so the pager opens on page 0.
        assertEquals(0, pager.getCurrentItem());
        frame(pager, 3).performClick();
        int primary = activity.getResources().getColor(R.color.color_primary);
        for (int index = 0; index < 16; index++) {
            assertEquals(STANDARD, imageColor(frame(pager, index)));
            int background = ((ColorDrawable) frame(pager, index).getBackground()).getColor();
            // In this theme the selection shows as a primary-colour background instead of a
            // different image.
            assertEquals(index == 3 ? primary : Color.TRANSPARENT, background);
        }
        assertEquals(activity.getResources().getColor(R.color.color_main_bg),
                ((ColorDrawable) activity.findViewById(R.id.grid_root_view).getBackground()).getColor());
        assertTrue(activity.findViewById(R.id.relative_layout_grid_top).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void adTileOpensTheCollageAppsStorePageAndBackReturns() {
        openPicker();
        // The ad tile opens another app's store page with ACTION_VIEW.
        activity.findViewById(R.id.image_view_included_ad_collage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.studio.photocollage", intent.getDataString());
        activity.onBackPressed();
        // Back closes the picker, leaving fragment_container empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
