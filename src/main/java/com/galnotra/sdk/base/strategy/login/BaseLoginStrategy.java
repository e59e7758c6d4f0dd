package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galnotra.sdk.LilithSdkRuntime;
import com.galnotra.sdk.LoginAccount;
import com.galnotra.sdk.LoginClickListener;
import com.galnotra.sdk.LoginCompleteRunnable;
import com.galnotra.sdk.LoginErrorRunnable;
import com.galnotra.sdk.LoginModel;
import com.galnotra.sdk.Observer;
import com.galnotra.sdk.ProtocolRegistry;
import com.galnotra.sdk.SdkLogger;
import com.galnotra.sdk.StrategyBase;
import com.galnotra.sdk.common.constant.LoginType;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <ul>
 * <li>Depict: 登录策略基类。子类完成第三方的预登录，之后由协议1向服务器登录</li>
 * </ul>
 */
public abstract class BaseLoginStrategy extends StrategyBase<BaseLoginStrategy.LoginListener, LoginType> {

	private static final String TAG = "BaseLoginStrategy";

	/** Extras handed to protocol 1 with the login : {@link BaseLoginStrategy#loginExtras} */
	protected final Bundle loginExtras = new Bundle();

	/** Shows the error prompt when the pre-login fails : {@link BaseLoginStrategy#showErrorOnFail} */
	protected boolean showErrorOnFail;

	/** Waits for the event of protocol 1 while a login runs : {@link BaseLoginStrategy#loginObserver} */
	private final Observer loginObserver = new LoginObserver();

	/**
	 * Listener of the game: the click on the login view, then the end of the login.
	 */
	public interface LoginListener {

		/** Returns true when the listener takes the click itself, so no login starts. */
		boolean onLoginClick(View view);

		void onFinish();

		void onError(int errorCode);
	}

	/**
	 * Lets a strategy finish the login after protocol 1 has answered.
	 */
	public interface AfterLoginCallback {

		void proceed(LoginAccount account);
	}

	/**
	 * Ends an action started by doAction.
	 */
	public interface ActionCallback {

		void onActionFinished();
	}

	/** Instantiates a new login strategy.
	 * <p>Constructor of BaseLoginStrategy</p>
	 *
	 * @param activity the activity instance
	 * @param type the login type
	 * @param listener the login listener
	 */
	protected BaseLoginStrategy (Activity activity, LoginType type, LoginListener listener) {
		super(activity, type, listener);
	}

	/**
	 * Creates a strategy of class c through its (private) constructor (Activity, LoginType,
	 * LoginListener). Returns null when it can not be made.
	 */
	public static BaseLoginStrategy createStrategy (Activity activity, LoginType type, Class<? extends BaseLoginStrategy> c, LoginListener listener) {
		BaseLoginStrategy strategy = null;
		try {
			Constructor<? extends BaseLoginStrategy> constructor = c.getDeclaredConstructor(Activity.class, LoginType.class, LoginListener.class);
			constructor.setAccessible(true);
			strategy = constructor.newInstance(activity, type, listener);
		} catch (Exception e) {
			SdkLogger.warn(TAG, "warning:", e);
		}
		return strategy;
	}

	public static LoginListener getCompleteListener (BaseLoginStrategy strategy) {
		return strategy.listener;
	}

	public static LoginListener getErrorListener (BaseLoginStrategy strategy) {
		return strategy.listener;
	}

	/**
	 * The login view: a click on it goes through LoginClickListener. Null without an activity.
	 */
	public final View getLoginView () {
		View view = createLoginView();
		if (view != null) {
			view.setOnClickListener(new LoginClickListener(this));
		}
		return view;
	}

	public final void setShowErrorOnFail (boolean show) {
		this.showErrorOnFail = show;
	}

	/**
	 * Starts the login: the pre-login of the subclass first.
	 */
	public final void startLogin () {
		doPreLogin(null);
	}

	/**
	 * Called by the subclass when its pre-login is over. A failure ends the login with errorCode;
	 * a success sends protocol 1 with params (and the login type) and loginExtras.
	 */
	protected void notifyPreLoginFinish (boolean success, int errorCode, Map<String, String> params) {
		if (!success) {
			new Handler(Looper.getMainLooper()).post(new LoginErrorRunnable(this, errorCode, params));
			return;
		}
		Map<String, String> loginParams = new HashMap<String, String>();
		if (params != null) {
			loginParams.putAll(params);
		}
		if (type != null) {
			loginParams.put("type", "" + type.getLoginType());
			// As for the server look-up, auth_type goes only when the type has one.
			if (type.getAuthType() != -1) {
				loginParams.put("auth_type", "" + type.getAuthType());
			}
		}
		// Held by this strategy, as the runtime keeps listeners weakly; removed at the answer.
		LilithSdkRuntime.getInstance().addListener(loginObserver);
		((LoginModel) LilithSdkRuntime.getInstance().getHandler(ProtocolRegistry.HANDLER_LOGIN_MODEL)).login(loginParams, loginExtras, this);
	}

	/**
	 * Returns true when the strategy finishes the login itself through callback.
	 */
	public boolean executeAfterLogin (LoginAccount account, JSONObject response, AfterLoginCallback callback) {
		return false;
	}

	protected abstract View createLoginView ();

	public abstract String getLoginName ();

	public abstract void doAction (int actionCode, Bundle params, ActionCallback callback);

	protected abstract void doPreLogin (Map<String, String> params);

	/**
	 * The event of protocol 1 (args: Boolean result, Integer code, Map params, ...) ends the login;
	 * a failure takes the same path as a failed pre-login.
	 */
	private final class LoginObserver extends Observer {

		@Override
		protected void onUpdate (int eventType, Object[] args) {
			if (eventType != 1 || args == null || args.length < 2) {
				return;
			}
			LilithSdkRuntime.getInstance().removeListener(this);
			Map extras = (args.length > 2 && args[2] instanceof Map) ? (Map) args[2] : null;
			if ((Boolean) args[0]) {
				new LoginCompleteRunnable(BaseLoginStrategy.this, (Integer) args[1], extras).run();
			} else {
				notifyPreLoginFinish(false, (Integer) args[1], extras);
			}
		}
	}

}
// End Class: BaseLoginStrategy
