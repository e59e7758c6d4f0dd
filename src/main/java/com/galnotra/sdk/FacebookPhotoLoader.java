/*
 * Runs on an executor thread to turn the image returned in an activity-result intent into a
 * bitmap, then shares it on the main thread. When the intent carries a URI, the image is loaded
 * scaled through BitmapUtils. Otherwise a Bitmap under the "data" extra is shrunk by a
 * power-of-two factor. A missing extra, a non-Bitmap value, a zero display size or a failed load
 * each report onActionFinished through the strategy callback. A successful load posts a
 * FacebookSharePhotoRunnable to the main looper, which reports completion after sharing.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

/**
 * <ul>
 * <li>Depict: 异步图片加载任务</li>
 * </ul>
 */
final class FacebookPhotoLoader implements Runnable {

	/** The inner owner : {@link FacebookPhotoLoader#owner} */
	final FacebookActivityResult owner;

	/** The inner intent : {@link FacebookPhotoLoader#intent} */
	final Intent intent;

	/** The inner activity : {@link FacebookPhotoLoader#activity} */
	final Activity activity;

	/** Instantiates a new facebook photo loader.
	 * <p>Constructor of FacebookPhotoLoader</p>
	 *
	 * @param facebookActivityResult the activity result
	 * @param intent the inner intent
	 * @param activity the internal activity
	 */
	FacebookPhotoLoader (FacebookActivityResult facebookActivityResult , Intent intent, Activity activity) {
		this.owner = facebookActivityResult ;
		this.intent = intent;
		this.activity = activity;
	}

	@Override
	public final void run () {
		
		Bitmap ret = null;

		final Uri original = intent.getData();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The target size is the larger display dimension, so a 1080x1920 display gives 1920 for
		// both bounds.
		@SuppressWarnings("deprecation")
		final int thumbnailSize = Math.max(display.getWidth(),
				display.getHeight());
		if (original == null) {
			Bundle extras = intent.getExtras();
			if (extras == null || !extras.containsKey("data")) {
				if (FacebookLoginStrategy.getCallback(owner.strategy) != null) {
					FacebookLoginStrategy.getCallback(owner.strategy).onActionFinished();
				}
				return;
			}
			final Object data = extras.get("data");
			// instanceof is false for null, so a null or non-Bitmap "data" value ends here and the
			// later null check on bitmap never fires.
			if (!(data instanceof Bitmap)) {
				if (FacebookLoginStrategy.getCallback(owner.strategy) != null) {
					FacebookLoginStrategy.getCallback(owner.strategy).onActionFinished();
				}
				return;
			}
			final Bitmap bitmap = (Bitmap) data;
			if (bitmap == null || thumbnailSize <= 0) {
				if (FacebookLoginStrategy.getCallback(owner.strategy) != null) {
					FacebookLoginStrategy.getCallback(owner.strategy).onActionFinished();
				}
				return;
			}
			// 计算缩小倍数，最多 2^5
			int width, height, n;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			n = 1;
			// n doubles while halving both sides once more would keep each at or above
			// thumbnailSize. For example, with a 4000x3000 bitmap and a size of 1000, 2000x1500
			// passes and n becomes 2. Then 1000x750 fails because 750 < 1000, so n stays 2. The
			// loop also ends as soon as n exceeds 32.
			while (true) {
				if ((width / n / 2) < thumbnailSize
						|| (height / n / 2) < thumbnailSize) {
					break;
				}
				n *= 2;
				if (n > Math.pow(2, 5)) {
					break;
				}
			}
			int scaledWidth = (int) (width * 1.0 / n);
			int scaledHeight = (int) (height * 1.0 / n);
			Matrix matrix = new Matrix();
			// The scale factors are the truncated sizes over the originals, so createBitmap
			// returns about width/n by height/n with filtering; 4000x3000 with n=2 gives
			// 2000x1500.
			matrix.postScale((float) scaledWidth / width, (float) scaledHeight / height);
			ret = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		} else {
			try {
				ContentResolver resolver = activity.getContentResolver();
				ret = BitmapUtils.loadScaled(resolver, original, thumbnailSize, thumbnailSize);
			} catch (Exception e) {
				SdkLogger.warn("FacebookLoginStrategy", "warning:", e);
			} catch (OutOfMemoryError e) {
				SdkLogger.warn("FacebookLoginStrategy", "warning:", e);
			}
		}

		// 加载检查
		if (ret == null) {
			if (FacebookLoginStrategy.getCallback(owner.strategy) != null) {
				FacebookLoginStrategy.getCallback(owner.strategy).onActionFinished();
			}
			return;
		}
		
		// 执行分享逻辑
		Handler handler = new Handler(Looper.getMainLooper());
		// The share runs on the main thread through a Handler bound to the main looper, while the
		// loading above stays on the executor thread.
		handler.post(new FacebookSharePhotoRunnable(this, ret));
	}
	
}
// End Class: FacebookPhotoLoader
