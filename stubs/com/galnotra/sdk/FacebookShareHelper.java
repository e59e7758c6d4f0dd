// Stand-in for the Facebook SDK's app invite dialog (AppInviteDialog.canShow / show): the invite
// goes to the Facebook app as an ACTION_SEND Intent with the app link and preview image, started
// for a result (request code INVITE_REQUEST_CODE) that the host hands back to end the action; it
// can show only when that app is installed. The invite service itself is not rebuilt.
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public final class FacebookShareHelper {

    static final int INVITE_REQUEST_CODE = 64213;

    private FacebookShareHelper() {
    }

    public static boolean canShow() {
        return ShareUtils.hasFacebookApp(FacebookSdkInitializer.getContext());
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(ShareUtils.FACEBOOK_APP).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
        intent.putExtra("preview_image_url", content.getPreviewImageUrl());
        activity.startActivityForResult(intent, INVITE_REQUEST_CODE);
    }
}
