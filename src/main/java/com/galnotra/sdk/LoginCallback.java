/*
 * Carries what LoginModel needs to finish a login after a strategy's own step. handleResponse
 * builds it with the reply's uid, token, third-party account, request id, params and JSON, and
 * proceed forwards these, together with the account the strategy passes, to completeLoginFor,
 * which runs completeLogin.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

import org.json.JSONObject;

final class LoginCallback implements BaseLoginStrategy.AfterLoginCallback
{
    final long uid;
    final String accessToken;
    final ThirdPartyAccount thirdPartyAccount;
    final int protoId;
    final Map params;
    final JSONObject response;
    final LoginModel model;

    LoginCallback(LoginModel model, long uid, String accessToken, ThirdPartyAccount thirdPartyAccount, int protoId, Map params, JSONObject response)
    {
        this.model = model;
        this.uid = uid;
        this.accessToken = accessToken;
        this.thirdPartyAccount = thirdPartyAccount;
        this.protoId = protoId;
        this.params = params;
        this.response = response;
    }

    @Override
    public final void proceed(LoginAccount account)
    {
        LoginModel.completeLoginFor(model, account, uid, accessToken, thirdPartyAccount, protoId, params, response);
    }
}
