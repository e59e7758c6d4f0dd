/*
 * Implements the remote service stub by routing each call to the LilithSdkRuntime singleton and
 * its managers. The session manager supplies the user info and user id, the pay manager supplies
 * unhandled transactions, and the reporter center handles events and pausing or resuming. Shared
 * preferences and the essential-info Bundle hold stored settings. Results return to a
 * RemoteCallback through sendResult. registerCallback validates the session on the calling thread,
 * then starts an AccountResetThread that posts the request and later calls sendResult from that
 * thread. Subclasses supply init.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.exception.LilithSDKException;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>Depict: 提供给外部调用的SDK接口实现类(AIDL-SDK)</li>
 * </ul>
 */
public abstract class SdkRemoteProxy extends RemoteService.RemoteServiceStub {

	/** SdkRemoteProxy Type TAG : {@value SdkRemoteProxy#TAG} */
	private static final String TAG = "SDKRemoteProxy";
	
	/** The weak reference of context : {@link SdkRemoteProxy#contextRef} */
	private WeakReference<Context> contextRef;
	
	/**
	 * Instantiates a new sdK remote proxy.
	 * <p>Constructor of SdkRemoteProxy</p>
	 *
	 * @param context the context
	 */
	public SdkRemoteProxy (Context context) {
		if (context != null) {
			// Held weakly so the proxy does not keep the context alive, which means getContext can
			// return null later. A null context leaves contextRef null, and getContext treats that
			// the same way.
			this.contextRef = new WeakReference<Context>(context);
		}
	}
	
	/**
	 * Gets the context.
	 * <p>获取上下文对象</p>
	 * 
	 * @return the context
	 */
	private Context getContext () {
		return contextRef == null ? null : contextRef.get();
	}
	
	/**
	 * Send result.
	 * <p>发送最终结果</p>
	 *
	 * @param callback the callback
	 * @param isSuccess the is success
	 * @param errCode the err code
	 * @param errMsg the err msg
	 * @param returnValues the return values
	 */
	protected static void sendResult (final RemoteCallback callback , boolean isSuccess , int errCode , String errMsg , Bundle returnValues) {
		// A null callback makes this a no-op. The result bundle holds the return values, and an
		// "errMsg" entry only when errMsg is non-empty.
		if (callback != null) {
			Bundle resultData = new Bundle();
			if (returnValues != null) {
				// Return values are copied first, so an "errMsg" written next replaces any
				// "errMsg" key they carried.
				resultData.putAll(returnValues);
			}
			// TextUtils.isEmpty treats null and "" alike, so neither one adds an "errMsg" entry.
			if (!TextUtils.isEmpty(errMsg)) {
				resultData.putString("errMsg", errMsg);
			}
			try {
				callback.onResult(isSuccess, errCode, resultData);
			} catch (RemoteException e) {
				SdkLogger.warn (TAG, "warning:" , e);
			}
		}
	}

	public abstract void init ();

	@Override
	public final void setState (int state) {
		BaseActivity.setOrientation(state);
	}

	@Override
	public final void setInterval (long value) {
		LilithSdkRuntime.getInstance().runDelayed(value);
	}

	@Override
	public final void registerListener (String type, RemoteCallback callback) {
		// Listener registration is not supported through this proxy. This method and the four
		// other listener methods below throw LilithSDKException on every call.
		throw new LilithSDKException("Invalid method invocation...");
	}

	@Override
	public void registerListeners (String[] types, RemoteCallback callback) {
		throw new LilithSDKException("Invalid method invocation...");
	}

	@Override
	public final void unregisterListener (String type, RemoteCallback callback) {
		throw new LilithSDKException("Invalid method invocation...");
	}

	@Override
	public final void registerListenerWithCode (String type, int code, RemoteCallback callback) {
		throw new LilithSDKException("Invalid method invocation...");
	}

	@Override
	public final void registerListenerWithValue (String type, String value, int code, RemoteCallback callback) {
		throw new LilithSDKException("Invalid method invocation...");
	}

	@Override
	public final void putPreference (String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			// 切换语言
			Locale newLocale = new Locale (key , TextUtils.isEmpty(value) ? "" : value);
			Context context = getContext();
			if (context != null) {
				Resources resources = context.getResources();
				if (resources != null) {
					Configuration config = resources.getConfiguration();
					if (config != null) {
						// The locale is written into the live Configuration and applied with
						// updateConfiguration. Nothing changes if the context has been collected
						// or its resources or configuration are null.
						config.locale = newLocale;
						DisplayMetrics dm = resources.getDisplayMetrics();
						resources.updateConfiguration(config, dm);
					}
				}
			}
		}
	}

	@Override
	public final Bundle getConfig () {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		SessionManager session = (SessionManager) internal.getManager(ManagerCenter.TYPE_SESSION);
		// Stays null when no session account exists; otherwise the result holds a serializable
		// UserInfo under "UserInfo".
		Bundle config = null;
		LoginAccount account = session.session;
		if (account != null) {
			config = new Bundle();
			UserInfo userInfo = UserInfo.from(account.userInfo);
			AccountDbHelper db = (AccountDbHelper) internal.getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
			// The UserInfo built from the account is extended with the extras that the account
			// database stores for that same account.
			userInfo.putUserExtra(db.loadUserExtra (account));
			config.putSerializable("UserInfo" , userInfo);
		}
		return config;
	}

	@Override
	public final List getRecords () {
		List transactions = null;
		
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		// The result is null when no pay manager is registered; otherwise it is whatever invoking
		// "getUnHandledTransactions" returns, cast to List.
		ManagerModule wallet = internal.getManager(ManagerCenter.TYPE_PAY);
		if (wallet != null) {
			transactions = (List) wallet.invoke("getUnHandledTransactions");
		}
		return transactions;
	}

	@Override
	public final void registerCallback (final RemoteCallback callback) {
		Map<String , String> parameters = new HashMap<String , String>();
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		SessionManager session = (SessionManager) internal.getManager(ManagerCenter.TYPE_SESSION);
		LoginAccount account = session.session;
		// Code 4 means no session, and code 5 means the account lacks the quick-login type. Both
		// are reported before any parameters are built or any thread is started.
		if (account == null) {
			sendResult (callback , false , 4 , "No user logged in" , null);
			return;
		} else {
			if (!account.userInfo.containsLoginType(LoginType.TYPE_QUICK_LOGIN)) {
				SdkRemoteProxy.sendResult (callback , false , 5 , "Incorrect login type" , null);
				return;
			}
		}
		// The user id is turned into a String by concatenation. Together with the token, package
		// name and app id, it forms the POST parameters for the reset thread. That thread is
		// started at the end, so this method returns before the request completes.
		parameters.put("app_uid", "" + account.userId);
		parameters.put("app_token", account.appToken);
		Bundle infoData = internal.getEssentialInfo();
		parameters.put ("pack_name", infoData.getString("pack_name"));
		parameters.put ("app_id", infoData.getString("app_id"));
		(new AccountResetThread(this, parameters , callback)).start();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void saveParams (String keyword, String value, Map data) {
		JSONObject parameters = new JSONObject ();
		if (data != null && !data.isEmpty()) {
			Set pSet = data.keySet();
			for (Object param : pSet) {
				// Entries with a null key or a null value are skipped. The rest are stored as
				// string pairs, so non-string values take their toString form.
				if (param != null && data.get(param) != null) {
					try {
						parameters.put(param.toString() , data.get(param).toString());
					} catch (JSONException e) {
						SdkLogger.warn (TAG, "warning:" , e);
					}
				}
			}
		}
		// The event is logged even when data is null or empty, carrying an empty JSON object in
		// that case.
		SdkLogger.logEvent (keyword, value, parameters);
	}

	@Override
	public final void sendRecord (int type, String category, String eventName, String[] eventValues) {
		// sendRecord and reportStoreEvent pass a type to reportTo and reportRevenueTo. saveStrings
		// and reportEvent call the ToAll variants, which take no type.
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		ReporterManager reporter = internal.getReporterCenter();
		reporter.reportTo (type, category, eventName, eventValues);
	}

	@Override
	public final void saveStrings (String category, String eventName, String[] eventValues) {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		ReporterManager reporter = internal.getReporterCenter();
		reporter.reportToAll (category, eventName, eventValues);
	}

	@Override
	public final void reportEvent (String category, String eventName, String currencyCode, double revenue, String[] eventValues) {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		ReporterManager reporter = internal.getReporterCenter();
		reporter.reportRevenueToAll (category, eventName, currencyCode, revenue, eventValues);
	}

	@Override
	public final void reportStoreEvent (int type, String category, String eventName, String currencyCode, double revenue, String[] eventValues) {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		ReporterManager reporter = internal.getReporterCenter();
		reporter.reportRevenueTo (type, category, eventName, currencyCode, revenue, eventValues);
	}

	@Override
	public final void scheduleTask (long id, String message, Bundle data) {
		// Only an "ex" value that is a Throwable is reported, together with the id and message.
		// Any other value is ignored.
		Serializable exception = data.getSerializable("ex");
		if (exception != null && exception instanceof Throwable) {
			SdkLogger.reportException(id, message, (Throwable) exception);
		}
	}

	@Override
	public final void stop () {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		ReporterManager reporter = internal.getReporterCenter();
		reporter.pauseAllReporters();
	}

	@Override
	public final void flush () {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		ReporterManager reporter = internal.getReporterCenter();
		reporter.resumeAllReporters();
	}

	@Override
	public final void start2 () {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		SharedPreferences preferences = internal.getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
		if (preferences != null) {
			// commit writes the removal of "last_login_ID" synchronously. Nothing happens if the
			// runtime returns no preferences.
			preferences.edit().remove("last_login_ID").commit();
		}
	}

	@Override
	public final long getServerTime () {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		SessionManager session = (SessionManager) internal.getManager(ManagerCenter.TYPE_SESSION);
		LoginAccount account = session.session;
		// Returns the session account's userId, or -1 when no account is logged in.
		return (account == null ? -1 : account.userId);
	}
	
	@Override
	public final void setLevel (int level) {
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		// A positive level is stored as "lilith_sdk_login_bg_res_id" in the essential-info Bundle.
		// Zero or a negative value removes that entry instead.
		if (level > 0) {
			internal.getEssentialInfo().putInt ("lilith_sdk_login_bg_res_id", level);
		} else {
			// 取消背景
			internal.getEssentialInfo().remove("lilith_sdk_login_bg_res_id");
		}
	}
	
}
// End Class: SdkRemoteProxy
