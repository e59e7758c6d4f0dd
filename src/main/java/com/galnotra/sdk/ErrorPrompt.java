package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

/**
 * <ul>
 * <li>Depict: 按错误码提示错误</li>
 * </ul>
 */
public final class ErrorPrompt {

	private ErrorPrompt () {
	}

	/**
	 * Shows a short toast naming the error code: -2 is no answer from the server, any other code
	 * a failed login.
	 */
	public static void show (Activity activity, int code) {
		if (activity != null) {
			String prompt = (code == -2 ? "Network error" : "Login failed") + " (" + code + ")";
			Toast2.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
		}
	}

}
// End Class: ErrorPrompt
