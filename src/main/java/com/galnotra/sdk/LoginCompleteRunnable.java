package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

/**
 * <ul>
 * <li>Depict: 登录完成任务</li>
 * </ul>
 */
public final class LoginCompleteRunnable implements Runnable {

	/** The inner strategy : {@link LoginCompleteRunnable#strategy} */
	final BaseLoginStrategy strategy;
	
	/** The event of Complete : {@link LoginCompleteRunnable#code} */
	final int code;
	
	/** The values of Complete : {@link LoginCompleteRunnable#extras} */
	final Map extras;
	
	/** Instantiates a new login complete runnable.
	 * <p>Constructor of LoginCompleteRunnable</p>
	 *
	 * @param strategy the strategy
	 * @param code the event of Complete
	 * @param extras the values of Complete
	 */
	public LoginCompleteRunnable (final BaseLoginStrategy strategy, int code, Map extras) {
		this.strategy = strategy;
		this.code = code;
		this.extras = extras;
	}
	
	@Override
	public final void run () {
		BaseLoginStrategy.LoginListener listener = BaseLoginStrategy.getCompleteListener(strategy);
		// The listener from getCompleteListener must be non-null. onFinish runs on whichever
		// thread executes this runnable.
		listener.onFinish();
	}
	
}
// End Class: LoginCompleteRunnable
