package com.galnotra.sdk;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <ul>
 * <li>Depict: 图片工具</li>
 * </ul>
 */
public final class BitmapUtils {

	private BitmapUtils () {
	}

	/**
	 * Decodes the image at uri, subsampled by the largest power of two that keeps both sides at
	 * least width x height. Null when the image can not be decoded.
	 */
	public static Bitmap loadScaled (ContentResolver resolver, Uri uri, int width, int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(resolver, uri, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(resolver, uri, options);
	}

	private static Bitmap decode (ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

}
// End Class: BitmapUtils
