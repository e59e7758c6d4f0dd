package com.galnotra.sdk;

import android.content.Intent;

/**
 * <ul>
 * <li>Depict: 监听宿主Activity交回的结果</li>
 * </ul>
 * The host activity hands its results in through
 * {@code LilithSdkRuntime.dispatchEvent(EVENT_ACTIVITY_RESULT, activityClassName, requestCode,
 * resultCode, data)}, and {@code dispatchEvent(EVENT_ACTIVITY_DESTROY, activityClassName)} when it
 * is destroyed. Only events naming this listener's activity reach it.
 */
public abstract class ActivityListener extends Observer {

	public static final int EVENT_ACTIVITY_RESULT = 100;

	public static final int EVENT_ACTIVITY_DESTROY = 101;

	/** The class name of the activity listened to : {@link ActivityListener#id} */
	private final String id;

	/** Instantiates a new activity listener.
	 * <p>Constructor of ActivityListener</p>
	 *
	 * @param id the class name of the activity
	 */
	public ActivityListener (String id) {
		this.id = id;
	}

	@Override
	protected final void onUpdate (int eventType, Object[] args) {
		if (args == null || args.length < 1 || id == null || !id.equals(args[0])) {
			return;
		}
		if (eventType == EVENT_ACTIVITY_RESULT && args.length >= 4) {
			onActivityResult((Integer) args[1], (Integer) args[2], (Intent) args[3]);
		} else if (eventType == EVENT_ACTIVITY_DESTROY) {
			release();
		}
	}

	protected abstract void onActivityResult (int requestCode, int resultCode, Intent data);

	protected abstract void release ();

}
// End Class: ActivityListener
