package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

/**
 * <ul>
 * <li>Depict: 登录点击事件监听器</li>
 * </ul>
 */
public final class LoginClickListener implements View.OnClickListener {

	/** The inner strategy : {@link LoginClickListener#strategy} */
	final BaseLoginStrategy strategy;
	
	/** Instantiates a new login click listener.
	 * <p>Constructor of LoginClickListener</p>
	 *
	 * @param strategy the strategy
	 */
	public LoginClickListener (final BaseLoginStrategy strategy) {
		this.strategy = strategy;
	}

	@Override
	public final void onClick (View v) {
		BaseLoginStrategy.LoginListener listener = strategy.listener;
		// A listener returning true consumes the click. startLogin runs only when there is no
		// listener or it returns false.
		boolean handled = (listener != null ? listener.onLoginClick(v) : false);
		if (!handled) {
			// 开始登录
			strategy.startLogin();
		}
	}
	
}
// End Class: LoginClickListener
