/*
 * Mutable holder for share content with public fields and setters that return this for chaining.
 * The Umeng backend uses text for text shares, imageUrl for image shares, and all four fields for
 * web pages, where imageUrl becomes the thumbnail only when it is non-empty.
 */
package com.zaldenix.share;

public class ShareObject {

    public String title; // 分享标题
    public String text; // 分享的描述内容
    public String shareUrl; // 分享时分享出去的链接
    public String imageUrl; // 分享时分享出去的缩略图

    public ShareObject() {
    }

    public ShareObject(String title, String text, String shareUrl, String imageUrl) {
        this.title = title;
        this.text = text;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
    }

    public ShareObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareObject setText(String text) {
        this.text = text;
        return this;
    }

    public ShareObject setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareObject setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }
}
