package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of a pending login. proceed completes it with the account the strategy passes
 * in, which need not be the one handleResponse built.
 */
final class LoginCallback implements BaseLoginStrategy.AfterLoginCallback
{
    final long uid;
    final String accessToken;
    final ThirdPartyAccount thirdPartyAccount;
    final int protoId;
    final Map params;
    final JSONObject response;
    final LoginModel model;

    LoginCallback(LoginModel loginmodel, long l, String s, ThirdPartyAccount thirdpartyaccount, int i, Map map, JSONObject jsonobject)
    {
        model = loginmodel;
        uid = l;
        accessToken = s;
        thirdPartyAccount = thirdpartyaccount;
        protoId = i;
        params = map;
        response = jsonobject;
    }

    @Override
    public final void proceed(LoginAccount loginaccount)
    {
        LoginModel.completeLoginFor(model, loginaccount, uid, accessToken, thirdPartyAccount, protoId, params, response);
    }
}
