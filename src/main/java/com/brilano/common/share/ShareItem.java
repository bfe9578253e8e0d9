/*
 * Holds one share target for display: a title string resource, an icon resource and a package
 * name, each filled in through its own setter. getTitle returns the title resource id.
 */
package com.brilano.common.share;

public class ShareItem {

  private int titleRes;
  private int iconRes;
  private String packageName;

  public int getTitle() {
    return titleRes;
  }

  public void setTitleRes(int titleRes) {
    this.titleRes = titleRes;
  }

  public int getIconRes() {
    return iconRes;
  }

  public void setIconRes(int iconRes) {
    this.iconRes = iconRes;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

}
