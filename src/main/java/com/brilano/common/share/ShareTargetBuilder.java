package com.brilano.common.share;

import android.app.Activity;
import android.text.TextUtils;

import com.syneno.labophotos.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetBuilder {

  public List<ShareItem> getShareTargets(Activity activity) {
    List<ShareItem> shareTargets = new ArrayList<>();

    // Messenger
    if (ShareHandlerFactory.forPackage("com.facebook.orca").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_messenger);
      target.setIconRes(R.drawable.ic_share_messenger);
      target.setPackageName("com.facebook.orca");
      shareTargets.add(target);
    }

    // Facebook
    if (ShareHandlerFactory.forPackage("com.facebook.katana").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_facebook);
      target.setIconRes(R.drawable.ic_share_facebook);
      target.setPackageName("com.facebook.katana");
      shareTargets.add(target);
    }

    // Instagram
    if (ShareHandlerFactory.forPackage("com.instagram.android").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_instagram);
      target.setIconRes(R.drawable.ic_share_instagram);
      target.setPackageName("com.instagram.android");
      shareTargets.add(target);
    }

    // WhatsApp
    if (ShareHandlerFactory.forPackage("com.whatsapp").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_whatsapp);
      target.setIconRes(R.drawable.ic_share_whatsapp);
      target.setPackageName("com.whatsapp");
      shareTargets.add(target);
    }

    // Twitter
    if (ShareHandlerFactory.forPackage("com.twitter.android").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_twitter);
      target.setIconRes(R.drawable.ic_share_twitter);
      target.setPackageName("com.twitter.android");
      shareTargets.add(target);
    }

    // Google+
    if (ShareHandlerFactory.forPackage("com.google.android.apps.plus").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_google_plus);
      target.setIconRes(R.drawable.ic_share_google_plus);
      target.setPackageName("com.google.android.apps.plus");
      shareTargets.add(target);
    }

    // Others
    if (ShareHandlerFactory.forPackage("OTHERS_PACKAGE_NAME").isInstalled(activity)) {
      ShareItem target = new ShareItem();
      target.setTitleRes(R.string.share_others);
      target.setIconRes(R.drawable.ic_share_others);
      target.setPackageName("OTHERS_PACKAGE_NAME");
      shareTargets.add(target);
    }

    return shareTargets;
  }

  public void share(Activity activity, String path, FacebookShareHandler fbHandler, ShareItem target) {
    if (activity != null && !TextUtils.isEmpty(path) && fbHandler != null && target != null && !TextUtils.isEmpty(target.getPackageName())) {
      if ("com.facebook.katana".equals(target.getPackageName())) {
        fbHandler.share(activity, path);
      } else {
        ShareHandler handler = ShareHandlerFactory.forPackage(target.getPackageName());
        handler.share(activity, path);
      }
    }
  }

}
