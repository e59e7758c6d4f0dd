package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;
import com.galnotra.sdk.base.strategy.login.facebook.R;

/**
 * <ul>
 * <li>Depict: 显示错误Toast</li>
 * </ul>
 */
public final class LoginErrorDisplayRunnable implements Runnable {

	/** The inner strategy : {@link LoginErrorDisplayRunnable#strategy} */
	final FacebookLoginStrategy strategy;
	
	/** The error code : {@link LoginErrorDisplayRunnable#code} */
	final int code;
	
	/** Instantiates a new login error display runnable.
	 * <p>Constructor of LoginErrorDisplayRunnable</p>
	 *
	 * @param strategy the strategy
	 * @param code the error code
	 */
	public LoginErrorDisplayRunnable (final FacebookLoginStrategy strategy, int code) {
		this.strategy = strategy;
		this.code = code;
	}
	
	@Override
	public final void run () {
		// Nothing is shown once the activity is gone.
		final Activity activity = strategy.getActivity();
		if (activity != null) {
			switch (code) {
				// Code -20 shows nothing.
				case -20:
				break;
				// Code 114 shows a short toast, with the login name filling both format arguments.
				case 114:
					String name = strategy.getLoginName();
					final String prompt = activity.getString(R.string.lilith_sdk_abroad_err_login_bound, name, name);
					Toast2.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
				break;
				default:
					// Every other code is shown by ErrorPrompt.
					ErrorPrompt.show(activity, code);
				break;
			}
		}
	}
	
}
// End Class: LoginErrorDisplayRunnable
