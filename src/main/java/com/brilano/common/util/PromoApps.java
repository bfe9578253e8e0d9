/*
 * Supplies a fixed list of other apps to promote and a check of whether a package is installed.
 * getPromoApps builds a new list on every call with ten LinkInfo entries in a fixed order. Each
 * entry is made from a package name, a title, a tagline and an image file name, and
 * isPackageInstalled can be applied to each entry's package name.
 */
package com.brilano.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brilano.common.customview.info.LinkInfo;

import java.util.ArrayList;
import java.util.List;

public class PromoApps {
    /**
     * Answers by asking PackageManager for the package's info and treats NameNotFoundException as
     * not installed; GET_ACTIVITIES also gathers activity details, which are not used here.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<LinkInfo> getPromoApps() {
        // A fresh list on each call, so a caller may change it without affecting later calls.
        List<LinkInfo> list = new ArrayList<>();
        LinkInfo pipcollage = new LinkInfo("com.exampledev.pipcollage", "PIP Collage Maker", "The most creative Pic-in-Pic Collage", "pipcollage.png");
        list.add(pipcollage);
        LinkInfo photocollage = new LinkInfo("com.studio.photocollage", "Photo Collage Editor", "#1 Collage Maker in the world", "photocollage.png");
        list.add(photocollage);
        LinkInfo instasquare = new LinkInfo("com.sampledev.squareinsta", "Insta Square Photo", "No Crop Layout for Instagram", "instasquare.png");
        list.add(instasquare);
        LinkInfo photoeditor3 = new LinkInfo("com.syneno.labophotos3", "Photo Editor & Beauty Camrera", "All-in-One Editor & Camera", "photoeditor3.png");
        list.add(photoeditor3);
        LinkInfo pip = new LinkInfo("com.exampledev.editeurpictur", "PIP Editor & PIP Camera", "Making your photo more stunning than others", "pip.png");
        list.add(pip);
        LinkInfo filtercamera = new LinkInfo("com.exampledev.filtercamera", "Selfie Camera Pro", "Selfie moments with amazing colourful filters!", "filtercamera.png");
        list.add(filtercamera);
        LinkInfo flashlight = new LinkInfo("com.exampledev.flashlight", "Brightest Flashlight", "Fastest, and most handy LED flashlight!", "flashlight3.png");
        list.add(flashlight);
        LinkInfo applock = new LinkInfo("com.fast_downloader.for.facebook", "downloader video", "fast Video Downloader for facebook- telecharger", "applock.png");
        list.add(applock);
        LinkInfo player = new LinkInfo("com.exampledev.player.music", "Music Player Pro", "The best music player and mp3 player!", "player.png");
        list.add(player);
        LinkInfo pippackage = new LinkInfo("com.studio.photocollage2", "Pic Grid Collage", "All-in-One classic photo collage editor", "photocollage2.png");
        list.add(pippackage);
        return list;
    }
}
