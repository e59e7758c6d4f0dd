package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * <ul>
 * <li>Depict: 策略类基类，提供策略公用功能</li>
 * </ul>
 * 
 * @param <T> the listener type
 * @param <S> the strategy type
 */
public abstract class StrategyBase <T, S extends Enum> {
	
	/** The reference of Activity Reference : {@link StrategyBase#activityRef} */
	private WeakReference<Activity> activityRef;
	
	/** The listener of the game : {@link StrategyBase#listener} */
	protected T listener;
	
	/** The internal type : {@link StrategyBase#type} */
	protected S type;

	/** Instantiates a new strategy base.
	 * <p>Constructor of StrategyBase</p>
	 *
	 * @param activity the activity instance
	 * @param type the strategy type
	 * @param listener the listener of the game
	 */
	public StrategyBase (Activity activity, S type , T listener) {
		// The activity is held weakly so the strategy does not keep a finished activity alive.
		this.activityRef = new WeakReference<Activity>(activity);
		this.listener = listener;
		this.type = type;
	}

	/**
	 * Gets the activity.
	 * <p>获取Activity实例</p>
	 * 
	 * @return the activity
	 */
	protected final Activity getActivity () {
		// Null once the activity has been collected; callers must check.
		return (activityRef == null ? null : activityRef.get());
	}
	
	/**
	 * Gets the type.
	 * <p>获取策略的类型</p>
	 * 
	 * @return the type
	 */
	public S getType () {
		return type;
	}
	
}
// End Class: StrategyBase<T, S>
