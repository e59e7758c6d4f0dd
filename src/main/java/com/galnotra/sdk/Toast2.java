package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * <ul>
 * <li>Depict: SDK的Toast，新的提示替换还在显示的旧提示</li>
 * </ul>
 */
public final class Toast2 {

	/** The last toast made : {@link Toast2#current} */
	private static Toast current;

	private Toast2 () {
	}

	public static Toast makeText (Context context, CharSequence text, int duration) {
		if (current != null) {
			current.cancel();
		}
		current = Toast.makeText(context, text, duration);
		return current;
	}

	public static Toast makeText (Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}

}
// End Class: Toast2
