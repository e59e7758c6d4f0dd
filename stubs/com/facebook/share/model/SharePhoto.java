// Stand-in for the Facebook SDK's shared photo (com.facebook.share.model.SharePhoto): one bitmap,
// built through the builder names the code calls (a = Builder, a(Bitmap) = set bitmap, d() = build).
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static final class a {

        private Bitmap bitmap;

        public a a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto d() {
            return new SharePhoto(bitmap);
        }
    }
}
