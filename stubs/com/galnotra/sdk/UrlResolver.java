// Stand-in for the Facebook SDK's like dialog and its object look-up (LikeActionController): the
// URL to like is checked (an absolute http(s) URL) and answered on the main thread; execute opens
// the URL with the like options as extras. The like service itself is not rebuilt.
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.share.widget.LikeView;

public final class UrlResolver {

    public interface Callback {

        void onResolved(UrlResolver shareDialog, LoginException exception);
    }

    private final Uri uri;

    private UrlResolver(Uri uri) {
        this.uri = uri;
    }

    public static void resolve(String url, LikeView.ObjectType type, final Callback callback) {
        Uri uri = url == null ? null : Uri.parse(url);
        boolean valid = uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost()) && type != null;
        final UrlResolver resolver = valid ? new UrlResolver(uri) : null;
        final LoginException error = valid ? null : new LoginException("Can not resolve " + url + " as " + type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResolved(resolver, error);
                }
            }
        });
    }

    /**
     * Shows the like dialog from the fragment when given, else from the activity.
     */
    public void execute(Activity activity, Fragment fragment, Bundle parameters) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
