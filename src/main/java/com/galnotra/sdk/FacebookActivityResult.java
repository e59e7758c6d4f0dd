/*
 * Receives activity results for a Facebook login strategy. Each result is first handed to the
 * strategy's result handler. Then, for request code 1001 with data and a live activity, the intent
 * goes to a FacebookPhotoLoader on the runtime's executor. Every other result reports
 * onActionFinished through the strategy callback straight away. release removes the strategy's
 * registered activity listener from the runtime.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

/**
 * <ul>
 * <li>Depict: Activity的返回监听器</li>
 * </ul>
 */
public final class FacebookActivityResult extends ActivityListener {

	/** The internal strategy : {@link FacebookActivityResult#strategy} */
	final FacebookLoginStrategy strategy;
	
	/** Instantiates a new facebook activity result.
	 * <p>Constructor of FacebookActivityResult</p>
	 *
	 * @param strategy the strategy
	 * @param id the id of activity
	 */
	public FacebookActivityResult (FacebookLoginStrategy strategy, String id) {
		super (id);
		this.strategy = strategy;
	}
	
	@Override
	protected final void onActivityResult (int requestCode, int resultCode, Intent data) {
		// The handler is fetched twice, once for the null check and once for the call. A failure
		// inside it is only logged, and the request-code dispatch below still runs.
		if (FacebookLoginStrategy.getResultHandler(strategy) != null) {
			try {
				FacebookLoginStrategy.getResultHandler(strategy).onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				// The failure is logged only when the strategy has a type, because the type's name
				// serves as the log tag.
				if (strategy.getType() != null) {
					SdkLogger.error(strategy.getType().name(), "callback handle failed...", e);
				}
			}
		}
		switch (requestCode) {
			case 1001: {
				// 异步加载返回的图片并分享
				Activity activity = strategy.getActivity();
				// Without data or a live activity there is nothing to load, so 1001 falls through
				// to reporting completion like any other code.
				if (data != null && activity != null) {
					LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new FacebookPhotoLoader(this, data, activity));
					// Completion is left to the loader on this path: it reports onActionFinished
					// itself on each of its exits, or through the share runnable after sharing.
					break;
				}
				if (FacebookLoginStrategy.getCallback(strategy) != null) {
					FacebookLoginStrategy.getCallback(strategy).onActionFinished();
				}
				break;
			}
			default:
				if (FacebookLoginStrategy.getCallback(strategy) != null) {
					FacebookLoginStrategy.getCallback(strategy).onActionFinished();
				}
				break;
		}
	}
	
	@Override
	protected final void release () {
		// 释放
		if (FacebookLoginStrategy.getActivityListener(strategy) != null) {
			LilithSdkRuntime.getInstance().removeListener (FacebookLoginStrategy.getActivityListener(strategy));
		}
	}
	
}
// End Class: FacebookActivityResult
