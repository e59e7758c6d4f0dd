package com.galnotra.sdk;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * <ul>
 * <li>Depict: 重置帐号操作</li>
 * </ul>
 */
final class AccountResetThread extends Thread {

	/** The outer class instance : {@link AccountResetThread#owner} */
	final SdkRemoteProxy owner;

	/** The parameters of http request : {@link AccountResetThread#params} */
	final Map params;

	/** The callback of result : {@link AccountResetThread#callback} */
	final RemoteCallback callback;

	/** Instantiates a new account reset thread.
	 * <p>Constructor of AccountResetThread</p>
	 *
	 * @param sdkRemoteProxy the sdk remote proxy
	 * @param params the parameters of http request
	 * @param callback the callback of result
	 */
	AccountResetThread (SdkRemoteProxy sdkRemoteProxy , Map params , RemoteCallback callback) {
		this.owner = sdkRemoteProxy;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void run () {
		// Result codes: 0 on success, the server's own code on an API failure, -1 for an
		// unparseable body, -2 for no response or any other HTTP status.
		LilithSdkRuntime internal = LilithSdkRuntime.getInstance();
		HttpsEngine https = internal.getHttpsEngine();
		String host = SdkConfig.hostConfig.getDomain();
		SdkConfig.hostConfig.getIp();
		// POST to the host from getDomain() on port 443. This blocks this thread until a response or
		// a failure.
		HttpsEngine.HttpResponse response = https.postHttps(host, 443, "/api/sdk/account/reset_quick", params, null);
		if (response != null) {
			// Both 200 and 206 count as success; only then is the body parsed.
			if (response.code == HttpURLConnection.HTTP_OK || response.code == HttpURLConnection.HTTP_PARTIAL) {
				HttpsEngine.ApiResponse apiResponse = HttpsEngine.ApiResponse.parse (response.body);
				if (apiResponse != null) {
					if (apiResponse.isSuccess()) {
						// Success
						SdkRemoteProxy.sendResult (callback, true , 0, "Success" , null);
					} else {
						// The server's code and message are passed through unchanged.
						SdkRemoteProxy.sendResult (callback, false , apiResponse.code, apiResponse.message , null);
					}
				} else {
					SdkRemoteProxy.sendResult (callback, false , -1, "Err unknown" , null);
				}
			} else {
				SdkRemoteProxy.sendResult (callback, false , -2, "Network err" , null);
			}
		} else {
			SdkRemoteProxy.sendResult (callback, false , -2, "Network err" , null);
		}
	}
}
// End Class: AccountResetThread
