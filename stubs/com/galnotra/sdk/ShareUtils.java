// Stand-in for the Facebook SDK's share dialog (ShareDialog.canShow / show): sharing goes to the
// Facebook app (package com.facebook.katana) as an ACTION_SEND Intent built from the content; it
// can show only when that app is installed. The share service itself is not rebuilt.
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public final class ShareUtils {

    static final String FACEBOOK_APP = "com.facebook.katana";

    private ShareUtils() {
    }

    static boolean hasFacebookApp(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Link content can show here only when the Facebook app is installed, while ShareDialog can
     * also show link shares through its web fallback.
     */
    public static boolean canShow(Class<?> contentType) {
        return (contentType == ShareLinkContent.class || contentType == SharePhotoContent.class)
                && hasFacebookApp(FacebookSdkInitializer.getContext());
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        if (content.getContentTitle() != null) {
            intent.putExtra(Intent.EXTRA_TITLE, content.getContentTitle());
        }
        if (content.getContentDescription() != null) {
            intent.putExtra("description", content.getContentDescription());
        }
        if (content.getImageUrl() != null) {
            intent.putExtra("image_url", content.getImageUrl().toString());
        }
        // This starts without a result, so no share callback fires, unlike ShareDialog, which
        // starts for a result.
        activity.startActivity(intent);
    }

    public static void share(Activity activity, SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(FACEBOOK_APP).setType("image/*");
        intent.putParcelableArrayListExtra("photos", bitmaps);
        activity.startActivity(intent);
    }
}
