/*
 * Lets the user choose one of 40 frame layouts, shown as eight buttons on each of five ViewPager
 * pages, and keeps the choice in the static AdLayoutConfig.selectedGridIndex. onCreateView builds
 * the pager and its circle indicator and opens the page that holds the current choice. onResume
 * reads the stored theme, and applyTheme recolors the screen. Each frame button's tag holds its
 * frame index, and onClick stores the tapped index. Both applyTheme and onClick call
 * notifyDataSetChanged; because getItemPosition returns POSITION_NONE, that rebuilds every page,
 * and instantiateItem reloads the button images for the theme and marks the selected one.
 */
package com.syneno.labophotos.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syneno.labophotos.MainActivity;
import com.syneno.labophotos.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.brilano.app.AdLayoutConfig;

import java.io.IOException;

public class GridFragment extends Fragment implements View.OnClickListener {
    ViewPager pager;
    CirclePageIndicator pageIndicator;
    /**
     * Holds the grid_root_view child, not the inflated layout. onCreateView's local variable of
     * the same name shadows this field, and applyTheme paints this inner view's background.
     */
    View rootView;
    View topBar;

    /**
     * Set to the button that instantiateItem last marked as selected.
     */
    ImageButton selectedButton = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        this.rootView = rootView.findViewById(R.id.grid_root_view);
        topBar = rootView.findViewById(R.id.relative_layout_grid_top);
        pager = (ViewPager) rootView.findViewById(R.id.viewPagerGridNormal);
        pager.setAdapter(new GridPagerAdapter(getActivity()));
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.pagerIndicatorGridNormal);
        pageIndicator.setViewPager(pager);
        // Default indicator colors; applyTheme sets them again from the theme once the fragment
        // resumes.
        pageIndicator.setFillColor(getResources().getColor(R.color.color_page_indicator_fill_color));
        pageIndicator.setStrokeWidth(0);
        pageIndicator.setPageColor(getResources().getColor(R.color.color_page_indicator_color));

        // Each page holds eight frames, so the page number is the index divided by 8: index 19
        // opens page 2. Index 0, or -1 for no choice, leaves the pager on page 0.
        if (AdLayoutConfig.selectedGridIndex > 0) {
            pager.setCurrentItem(AdLayoutConfig.selectedGridIndex / 8);
        }

        rootView.findViewById(R.id.button_top_back).setOnClickListener(this);

        // The included ad image is handled in onClick alongside the back button.
        rootView.findViewById(R.id.image_view_included_ad_collage).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme 0 is the default when nothing is stored. instantiateItem reads the same
        // preference, so the pages match the top bar.
        SharedPreferences themePreference = getActivity().getSharedPreferences("theme", Context.MODE_PRIVATE);
        int currentTheme = themePreference.getInt("currentTheme", 0);
        applyTheme(currentTheme);
    }

    /**
     * Needs the views from onCreateView, since it touches topBar, rootView, pageIndicator and
     * pager; onResume calls it after they exist. Type 0 selects the christmas colors and backdrop.
     * Any other value selects the standard top-bar drawable and the main background color.
     */
    public void applyTheme(int type) {
        if (type == 0) {
            topBar.setBackgroundColor(getResources().getColor(R.color.christmas));
            rootView.setBackgroundResource(R.drawable.ic_bg_christmas);
            pageIndicator.setFillColor(getResources().getColor(R.color.color_page_indicator_fill_color_christmas));
            pageIndicator.setPageColor(getResources().getColor(R.color.color_page_indicator_color_christmas));
        } else {
            topBar.setBackgroundResource(R.drawable.ic_bg_top_bar);
            ViewGroup.LayoutParams params = this.topBar.getLayoutParams();
            // Only this branch resets the top bar height, to the top_bar_height dimension. The
            // theme 0 branch leaves the height as the layout set it.
            params.height = (int) getResources().getDimension(R.dimen.top_bar_height);
            topBar.setLayoutParams(params);
            rootView.setBackgroundResource(R.color.color_main_bg);
            pageIndicator.setFillColor(getResources().getColor(R.color.color_page_indicator_fill_color));
            pageIndicator.setPageColor(getResources().getColor(R.color.color_page_indicator_color));
        }
        // Rebuilds every page, so the frame buttons load the asset set that matches the theme.
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_top_back:
                // Back leaves the frame chooser and returns to the photo editor.
                MainActivity.instance.onButtonPhotoEditor(null);
                break;
            case R.id.image_view_included_ad_collage:
                String eventcollage = "Click PhotoCollage -ads from collage edit page.";
                // Logs an analytics event for the ad tap before the listing opens.
                com.flurry.android.FlurryAgent.logEvent(eventcollage);
                Uri adUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.studio.photocollage");
                Intent intent = new Intent(Intent.ACTION_VIEW, adUrl);
                // Opens the store listing in whichever app handles ACTION_VIEW for it.
                startActivity(intent);
                break;
            default:
                // A frame button: its tag is the frame index. The rebuilt pages show the new highlight.
                if (v.getTag() != null) {
                    // Unboxes the Integer that instantiateItem stored. With index 13, the rebuild
                    // highlights imageButton5 on page 1, since 13 = 8 + 5.
                    AdLayoutConfig.selectedGridIndex = (int) v.getTag();
                    pager.getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    private class GridPagerAdapter extends PagerAdapter {
        /**
         * Used for the inflater service and for the assets the button images are decoded from.
         */
        Context context;

        public GridPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Five pages of eight buttons give frame indexes 0 to 39.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity is the whole
            // test.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView from instantiateItem when the pager drops a page.
            container.removeView((View) object);
        }

        /**
         * With every page reported as gone, each notifyDataSetChanged from applyTheme or onClick
         * destroys and recreates all pages instead of keeping any.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the
            // PagerAdapter
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; container.addView attaches the finished page at the end.
            View layout = inflater.inflate(R.layout.page_grid,
                    null, false);

            ImageButton imageButton0 = (ImageButton) layout.findViewById(R.id.imageButtonGrid0);
            ImageButton imageButton1 = (ImageButton) layout.findViewById(R.id.imageButtonGrid1);
            ImageButton imageButton2 = (ImageButton) layout.findViewById(R.id.imageButtonGrid2);
            ImageButton imageButton3 = (ImageButton) layout.findViewById(R.id.imageButtonGrid3);
            ImageButton imageButton4 = (ImageButton) layout.findViewById(R.id.imageButtonGrid4);
            ImageButton imageButton5 = (ImageButton) layout.findViewById(R.id.imageButtonGrid5);
            ImageButton imageButton6 = (ImageButton) layout.findViewById(R.id.imageButtonGrid6);
            ImageButton imageButton7 = (ImageButton) layout.findViewById(R.id.imageButtonGrid7);
            // Every frame button routes taps to the fragment's onClick, whose default branch reads
            // the tag.
            for (ImageButton frameButton : new ImageButton[]{imageButton0, imageButton1, imageButton2, imageButton3, imageButton4, imageButton5, imageButton6, imageButton7}) {
                frameButton.setOnClickListener(GridFragment.this);
            }

            // The first frame index on this page: page 3 covers indexes 24 to 31.
            int baseFrameIndex = position * 8;

            // Read for each page, so a rebuild after a theme change picks the matching asset
            // folder.
            SharedPreferences themePreference = getActivity().getSharedPreferences("theme", Context.MODE_PRIVATE);
            int currentTheme = themePreference.getInt("currentTheme", 0);
            if (currentTheme == 0) {
                try {
                    // With five pages the largest index is 4 * 8 + 7 = 39, so each check against
                    // 40 passes and every button gets an image and a tag.
                    if (baseFrameIndex < 40) {
                        imageButton0.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        // Decodes the frame's image from the christmas asset folder; for index 24
                        // the path ends in btnFrame24.png.
                        imageButton0.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + baseFrameIndex + ".png")));
                        // onClick reads this tag, and the selection check below compares it.
                        imageButton0.setTag(baseFrameIndex);
                    }
                    if (baseFrameIndex + 1 < 40) {
                        imageButton1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton1.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 1) + ".png")));
                        imageButton1.setTag(baseFrameIndex + 1);
                    }
                    if (baseFrameIndex + 2 < 40) {
                        imageButton2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton2.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 2) + ".png")));
                        imageButton2.setTag(baseFrameIndex + 2);
                    }
                    if (baseFrameIndex + 3 < 40) {
                        imageButton3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton3.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 3) + ".png")));
                        imageButton3.setTag(baseFrameIndex + 3);
                    }
                    if (baseFrameIndex + 4 < 40) {
                        imageButton4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton4.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 4) + ".png")));
                        imageButton4.setTag(baseFrameIndex + 4);
                    }
                    if (baseFrameIndex + 5 < 40) {
                        imageButton5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton5.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 5) + ".png")));
                        imageButton5.setTag(baseFrameIndex + 5);
                    }
                    if (baseFrameIndex + 6 < 40) {
                        imageButton6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton6.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 6) + ".png")));
                        imageButton6.setTag(baseFrameIndex + 6);
                    }
                    if (baseFrameIndex + 7 < 40) {
                        imageButton7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        imageButton7.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 7) + ".png")));
                        imageButton7.setTag(baseFrameIndex + 7);
                    }


                    // -1 means no frame is chosen, so no button is marked. Otherwise only the
                    // first button whose tag equals the index is marked; for index 26 on page 3
                    // that is imageButton2.
                    if (AdLayoutConfig.selectedGridIndex != -1) {
                        if (imageButton0.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton0.getTag()) {
                            imageButton0.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            // In this theme the selection shows as a different image, the same
                            // asset name with _on before the extension, over a transparent
                            // background.
                            imageButton0.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + baseFrameIndex + "_on.png")));
                            selectedButton = imageButton0;
                        } else if (imageButton1.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton1.getTag()) {
                            imageButton1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton1.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 1) + "_on.png")));
                            selectedButton = imageButton1;
                        } else if (imageButton2.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton2.getTag()) {
                            imageButton2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton2.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 2) + "_on.png")));
                            selectedButton = imageButton2;
                        } else if (imageButton3.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton3.getTag()) {
                            imageButton3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton3.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 3) + "_on.png")));
                            selectedButton = imageButton3;
                        } else if (imageButton4.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton4.getTag()) {
                            imageButton4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton4.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 4) + "_on.png")));
                            selectedButton = imageButton4;
                        } else if (imageButton5.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton5.getTag()) {
                            imageButton5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton5.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 5) + "_on.png")));
                            selectedButton = imageButton5;
                        } else if (imageButton6.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton6.getTag()) {
                            imageButton6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton6.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 6) + "_on.png")));
                            selectedButton = imageButton6;
                        } else if (imageButton7.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton7.getTag()) {
                            imageButton7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            imageButton7.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons_christmas/btnFrame" + (baseFrameIndex + 7) + "_on.png")));
                            selectedButton = imageButton7;
                        }
                    }
                } catch (IOException e) {
                    // If any asset fails to open, the rest of this block is skipped, but the page
                    // is still added below with whatever was set before the failure.
                    e.printStackTrace();
                }
            } else {
                try {
                    if (baseFrameIndex < 40) {
                        // The standard theme uses the grid_buttons folder and leaves the button
                        // backgrounds as the layout sets them.
                        imageButton0.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + baseFrameIndex + ".png")));
                        imageButton0.setTag(baseFrameIndex);
                    }
                    if (baseFrameIndex + 1 < 40) {
                        imageButton1.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 1) + ".png")));
                        imageButton1.setTag(baseFrameIndex + 1);
                    }
                    if (baseFrameIndex + 2 < 40) {
                        imageButton2.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 2) + ".png")));
                        imageButton2.setTag(baseFrameIndex + 2);
                    }
                    if (baseFrameIndex + 3 < 40) {
                        imageButton3.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 3) + ".png")));
                        imageButton3.setTag(baseFrameIndex + 3);
                    }
                    if (baseFrameIndex + 4 < 40) {
                        imageButton4.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 4) + ".png")));
                        imageButton4.setTag(baseFrameIndex + 4);
                    }
                    if (baseFrameIndex + 5 < 40) {
                        imageButton5.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 5) + ".png")));
                        imageButton5.setTag(baseFrameIndex + 5);
                    }
                    if (baseFrameIndex + 6 < 40) {
                        imageButton6.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 6) + ".png")));
                        imageButton6.setTag(baseFrameIndex + 6);
                    }
                    if (baseFrameIndex + 7 < 40) {
                        imageButton7.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("images/grid_buttons/btnFrame" + (baseFrameIndex + 7) + ".png")));
                        imageButton7.setTag(baseFrameIndex + 7);
                    }

                    // The same match as in the christmas branch, but here the selected frame keeps
                    // its normal image and gets the color_primary background instead.
                    if (AdLayoutConfig.selectedGridIndex != -1) {
                        if (imageButton0.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton0.getTag()) {
                            imageButton0.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton0;
                        } else if (imageButton1.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton1.getTag()) {
                            imageButton1.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton1;
                        } else if (imageButton2.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton2.getTag()) {
                            imageButton2.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton2;
                        } else if (imageButton3.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton3.getTag()) {
                            imageButton3.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton3;
                        } else if (imageButton4.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton4.getTag()) {
                            imageButton4.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton4;
                        } else if (imageButton5.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton5.getTag()) {
                            imageButton5.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton5;
                        } else if (imageButton6.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton6.getTag()) {
                            imageButton6.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton6;
                        } else if (imageButton7.getTag() != null && AdLayoutConfig.selectedGridIndex == (int) imageButton7.getTag()) {
                            imageButton7.setBackgroundColor(getResources().getColor(R.color.color_primary));
                            selectedButton = imageButton7;
                        }
                    }
                } catch (IOException e) {
                    // As in the christmas branch, a failed asset skips the rest of this block, and
                    // the page is still added.
                    e.printStackTrace();
                }
            }

            // Attaches the page to the pager's container. The same view is returned as the key
            // that isViewFromObject compares.
            container.addView(layout);
            return layout;
        }
    }
}
