package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.share.widget.LikeView;
import com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy;

/**
 * <ul>
 * <li>Depict: Facebook like通知接口</li>
 * </ul>
 */
public final class FacebookLikeCallback implements UrlResolver.Callback {

	/** The inner strategy : {@link FacebookLikeCallback#strategy} */
	final FacebookLoginStrategy strategy;
	
	/** The object id : {@link FacebookLikeCallback#objectId} */
	final String objectId;
	
	/** The like type : {@link FacebookLikeCallback#likeType} */
	final LikeView.ObjectType likeType;
	
	/** The inner activity : {@link FacebookLikeCallback#activity} */
	final Activity activity;
	
	/** Instantiates a new facebook like callback.
	 * <p>Constructor of FacebookLikeCallback</p>
	 *
	 * @param strategy the strategy
	 * @param objectId the id of object
	 * @param likeType the like type
	 * @param activity the host activity
	 */
	public FacebookLikeCallback (FacebookLoginStrategy strategy, String objectId, LikeView.ObjectType likeType, Activity activity) {
		this.strategy = strategy;
		this.objectId = objectId;
		this.likeType = likeType;
		this.activity = activity;
	}
	
	@Override
	public final void onResolved (UrlResolver shareDialog, LoginException exception) {
    	// With a null dialog no like dialog is launched, but the error is still logged and
    	// onFinish still runs.
    	if (shareDialog != null) {
    		Bundle parameters = new Bundle();
    		parameters.putString("style", LikeView.Style.STANDARD.toString());
    		parameters.putString("auxiliary_position", LikeView.AuxiliaryViewPosition.INLINE.toString());
    		parameters.putString("horizontal_alignment", LikeView.HorizontalAlignment.CENTER.toString());
    		// A null objectId is sent as an empty string. likeType must be non-null because
    		// toString() is called on it.
    		parameters.putString("object_id", TextUtil.valueOrDefault(objectId, ""));
    		parameters.putString("object_type", likeType.toString());
    		shareDialog.execute(activity, null, parameters);
    	}
		// The error is logged only when the source type is non-null.
		if (exception != null && strategy.getType() != null) {
			SdkLogger.error(strategy.getType().name(), "Share error...", exception);
		}
		// onFinish runs in every case, after the dialog has been launched.
		if (FacebookLoginStrategy.getCallback(strategy) != null) {
			FacebookLoginStrategy.getCallback(strategy).onActionFinished();
		}
	}
	
}
// End Class: FacebookLikeCallback
