package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

/**
 * <ul>
 * <li>Depict: 登录失败任务</li>
 * </ul>
 */
public final class LoginErrorRunnable implements Runnable {

	/** The inner strategy : {@link LoginErrorRunnable#strategy} */
	final BaseLoginStrategy strategy;
	
	/** The event of errors : {@link LoginErrorRunnable#code} */
	final int code;
	
	final Map extras;
	
	/** Instantiates a new login error runnable.
	 * <p>Constructor of LoginErrorRunnable</p>
	 *
	 * @param strategy the strategy
	 * @param code the event of errors
	 * @param extras 
	 */
	public LoginErrorRunnable (final BaseLoginStrategy strategy, int code, Map extras) {
		this.strategy = strategy;
		this.code = code;
		this.extras = extras;
	}
	
	@Override
	public final void run () {
		BaseLoginStrategy.LoginListener listener = BaseLoginStrategy.getErrorListener(strategy);
		// The listener from getErrorListener must be non-null, or this throws
		// NullPointerException. The stored code is passed to onError.
		listener.onError(code);
	}
	
}
// End Class: LoginErrorRunnable
