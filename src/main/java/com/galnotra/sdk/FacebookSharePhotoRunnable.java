package com.galnotra.sdk;

import android.graphics.Bitmap;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

/**
 * <ul>
 * <li>Depict: Facebook相册图片分享任务</li>
 * </ul>
 */
final class FacebookSharePhotoRunnable implements Runnable {

	/** The parent loader : {@link FacebookSharePhotoRunnable#owner} */
	final FacebookPhotoLoader owner;

	/** The internal bitmap : {@link FacebookSharePhotoRunnable#bitmap} */
	final Bitmap bitmap;

	/** Instantiates a new facebook share photo runnable.
	 * <p>Constructor of FacebookSharePhotoRunnable</p>
	 *
	 * @param facebookPhotoLoader the photo loader
	 * @param ret the picture
	 */
	FacebookSharePhotoRunnable (FacebookPhotoLoader facebookPhotoLoader, Bitmap ret) {
		this.owner = facebookPhotoLoader;
		this.bitmap = ret;
	}

	@Override
	public final void run () {
		// Wraps the bitmap as a single-photo content object for ShareUtils.share.
		final SharePhoto photo = (new SharePhoto.Builder()).setBitmap(bitmap).build();
		final SharePhotoContent content = (new SharePhotoContent.Builder()).addPhoto(photo).build();
		ShareUtils.share(owner.activity, content);
		// onFinish is called as soon as ShareUtils.share returns, on the main thread.
		if (FacebookLoginStrategy.getCallback(owner.owner.strategy) != null) {
			FacebookLoginStrategy.getCallback(owner.owner.strategy).onActionFinished();
		}
	}
	
}
// End Class: FacebookSharePhotoRunnable
