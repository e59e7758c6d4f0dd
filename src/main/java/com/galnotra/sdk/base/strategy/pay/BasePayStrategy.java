package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;

import com.galnotra.sdk.SdkLogger;
import com.galnotra.sdk.StrategyBase;
import com.galnotra.sdk.common.constant.PayType;

import java.lang.reflect.Constructor;

/**
 * <ul>
 * <li>Depict: 支付策略基类</li>
 * </ul>
 */
public abstract class BasePayStrategy extends StrategyBase<BasePayStrategy.PayListener, PayType> {

	private static final String TAG = "BasePayStrategy";

	/**
	 * Listener of the game for a payment.
	 */
	public interface PayListener {
	}

	/** Instantiates a new pay strategy.
	 * <p>Constructor of BasePayStrategy</p>
	 *
	 * @param activity the activity instance
	 * @param type the pay type
	 * @param listener the pay listener
	 */
	protected BasePayStrategy (Activity activity, PayType type, PayListener listener) {
		super(activity, type, listener);
	}

	/**
	 * Creates a strategy of class c through its constructor (Activity, PayType, PayListener).
	 * Returns null when it can not be made.
	 */
	public static BasePayStrategy createStrategy (Activity activity, PayType type, Class<? extends BasePayStrategy> c, PayListener listener) {
		BasePayStrategy strategy = null;
		try {
			Constructor<? extends BasePayStrategy> constructor = c.getDeclaredConstructor(Activity.class, PayType.class, PayListener.class);
			constructor.setAccessible(true);
			strategy = constructor.newInstance(activity, type, listener);
		} catch (Exception e) {
			SdkLogger.warn(TAG, "warning:", e);
		}
		return strategy;
	}

}
// End Class: BasePayStrategy
