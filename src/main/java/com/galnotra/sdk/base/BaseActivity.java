package com.galnotra.sdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * <ul>
 * <li>Depict: SDK界面的基类，界面取游戏设定的屏幕方向</li>
 * </ul>
 */
public class BaseActivity extends Activity {

	/** The orientation of the SDK's screens : {@link BaseActivity#orientation} */
	private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Sets the orientation (an ActivityInfo.SCREEN_ORIENTATION_* value) that the SDK's screens
	 * take from now on.
	 */
	public static void setOrientation (int orientation) {
		BaseActivity.orientation = orientation;
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(orientation);
	}

}
// End Class: BaseActivity
