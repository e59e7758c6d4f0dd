package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

/**
 * <ul>
 * <li>Depict: 登录处理任务</li>
 * </ul>
 */
public final class FacebookLoginRunnable implements Runnable {

	/** The internal strategy : {@link FacebookLoginRunnable#strategy} */
	final FacebookLoginStrategy strategy;
	
	/** Instantiates a new facebook login runnable.
	 * <p>Constructor of FacebookLoginRunnable</p>
	 *
	 * @param strategy the strategy
	 */
	public FacebookLoginRunnable (final FacebookLoginStrategy strategy) {
		this.strategy = strategy;
	}
	
	@Override
	public final void run () {
		// 登录
		final Activity activity = strategy.getActivity();
		// If the host activity is gone, nothing happens and no callback is fired from here.
		if (activity != null) {
			FacebookSdkManager.getInstance().login(activity, FacebookLoginStrategy.getDefaultPermissions());
		}
	}
	
}
// End Class: FacebookLoginRunnable
