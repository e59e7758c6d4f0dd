package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.widget.Button;

/**
 * <ul>
 * <li>Depict: 登录方式按钮</li>
 * </ul>
 */
public class CommonLoginButton extends Button {

	public CommonLoginButton (Context context) {
		super(context);
	}

	/**
	 * Shows the name of the login on the button.
	 */
	public void setLoginText (CharSequence text) {
		setText(text);
	}

}
// End Class: CommonLoginButton
