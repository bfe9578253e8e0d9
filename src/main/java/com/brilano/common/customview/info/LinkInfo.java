package com.brilano.common.customview.info;

/**
 * One entry of the more apps list. PromoApps fills the fields in order with the package name, the
 * app's name, its line of text and its image.
 */
public class LinkInfo {
    public String title;
    public String subtitle;
    public String imageUrl;
    public String actionUrl;

    public LinkInfo(String title, String subtitle, String imageUrl, String actionUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }
}
