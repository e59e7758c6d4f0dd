package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 * <li>Depict: 策略类工厂类</li>
 * </ul>
 */
public final class StrategyFactory {
	
	/** The map of login strategy : {@link StrategyFactory#loginClassMap} */
	@SuppressWarnings("rawtypes")
	private static final Map<LoginType , Class> loginClassMap = new HashMap<LoginType , Class>();
	
	/** The map of pay strategy : {@link StrategyFactory#payClassMap} */
	@SuppressWarnings("rawtypes")
	private static final Map<PayType , Class> payClassMap = new HashMap<PayType , Class>();
	
	/**
	 * Returns null when activity or type is null, when nothing is registered for the type, or when
	 * the class is not a BaseLoginStrategy subtype.
	 */
	public final static BaseLoginStrategy createLoginStrategy (final Activity activity , final LoginType type, BaseLoginStrategy.LoginListener l) {
		BaseLoginStrategy strategy = null;
		if (activity != null && type != null) {
			Class<? extends BaseLoginStrategy> c = loginClassMap.get(type);
			// The map holds raw Class values, so the subtype is checked again at runtime before
			// creation.
			if (c != null && BaseLoginStrategy.class.isAssignableFrom(c)) {
				strategy = BaseLoginStrategy.createStrategy(activity, type , c , l);
			}
		}
		return strategy;
	}

	/**
	 * Same rules as createLoginStrategy, but for pay types and BasePayStrategy subclasses.
	 */
	public final static BasePayStrategy createPayStrategy (final Activity activity , final PayType type, BasePayStrategy.PayListener l) {
		BasePayStrategy strategy = null;
		if (activity != null && type != null) {
			Class<? extends BasePayStrategy> c = payClassMap.get(type);
			if (c != null && BasePayStrategy.class.isAssignableFrom(c)) {
				strategy = BasePayStrategy.createStrategy(activity, type , c , l);
			}
		}
		return strategy;
	}
	
	/**
	 * Removes the login strategy.
	 * <p>移除登录策略实现类</p>
	 * 
	 * @param type
	 */
	private static void removeLoginStrategy (final LoginType type) {
		if (type != null) {
			loginClassMap.remove(type);
		}
	}

	/**
	 * Register login strategy.
	 * <p>注册登录策略实现类</p>
	 * 
	 * @param type
	 * @param c
	 */
	private static void registerLoginStrategyClass (final LoginType type, Class<? extends BaseLoginStrategy> c) {
		// Invalid arguments are ignored silently. A later registration for the same type replaces
		// the earlier one.
		if (type != null && c != null && BaseLoginStrategy.class.isAssignableFrom(c)) {
			loginClassMap.put(type, c);
		}
	}
	
	/**
	 * Register login strategy name.
	 * <p>用 类名 注册登录策略实现类</p>
	 * 
	 * @param type
	 * @param name
	 */
	@SuppressWarnings("unchecked")
	public final static void registerLoginStrategyName (final LoginType type, String name) {
		if (type != null) {
			try {
				// Class.forName loads and initializes the named class. A missing class prints the
				// stack trace and leaves the map unchanged.
				Class<? extends BaseLoginStrategy> c = (Class<? extends BaseLoginStrategy>) Class.forName(name);
				if (type != null && c != null && BaseLoginStrategy.class.isAssignableFrom(c)) {
					loginClassMap.put(type, c);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes the pay strategy.
	 * <p>移除支付实现策略类</p>
	 * 
	 * @param type
	 */
	private static void removePayStrategy (final PayType type) {
		if (type != null) {
			payClassMap.remove(type);
		}
	}
	
	/**
	 * Register pay strategy class.
	 * <p>注册支付策略实现类</p>
	 * 
	 * @param type
	 * @param c
	 */
	private static void registerPayStrategyClass (final PayType type, Class<? extends BasePayStrategy> c) {
		if (type != null && c != null && BasePayStrategy.class.isAssignableFrom(c)) {
			payClassMap.put(type, c);
		}
	}
	
	/**
	 * Register pay strategy name.
	 * <p>用 类名 注册支付策略实现类</p>
	 * 
	 * @param type
	 * @param name
	 */
	@SuppressWarnings("unchecked")
	public final static void registerPayStrategyName (final PayType type, String name) {
		if (type != null) {
			try {
				// Same rules as registerLoginStrategyName: a missing class or a wrong subtype
				// leaves payClassMap unchanged.
				Class<? extends BasePayStrategy> c = (Class<? extends BasePayStrategy>) Class.forName(name);
				if (type != null && c != null && BasePayStrategy.class.isAssignableFrom(c)) {
					payClassMap.put(type, c);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
// End Class: StrategyFactory
