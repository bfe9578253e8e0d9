package com.brilano.common.customview.info;

/**
 * One entry of the more apps list. The image is an asset name under images/more_app/ or an
 * address to load it from.
 */
public class LinkInfo {
    public String packageName;
    public String appName;
    public String description;
    public String image;

    public LinkInfo(String packageName, String appName, String description, String image) {
        this.packageName = packageName;
        this.appName = appName;
        this.description = description;
        this.image = image;
    }
}
