// Stand-in for the Facebook SDK's link share content (com.facebook.share.model.ShareLinkContent):
// the link, preview image, title and description of a link share, built as the code builds it.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK class, this one is not Parcelable and has no quote, hashtag, people ids, place or
 * ref. It keeps only these four fields, with no checks in build.
 */
public final class ShareLinkContent {

    private final Uri contentUrl;

    private final Uri imageUrl;

    private final String contentTitle;

    private final String contentDescription;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.imageUrl = builder.imageUrl;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public static final class Builder {

        private Uri contentUrl;

        private Uri imageUrl;

        private String contentTitle;

        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
