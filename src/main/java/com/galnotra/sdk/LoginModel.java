/*
 * Runs the general login flow for request 1. login keeps the strategy weakly and merges the app
 * identity with the caller's params, then hands them with a LoginModelTask to DeviceInfoCollector;
 * the task sends request 1. handleResponse checks the reply, reads credentials, contact fields and
 * bound login types, resolves the login type from params and the extra bundle, and builds a
 * LoginAccount. A strategy may defer the rest through LoginCallback; otherwise completeLogin sets
 * the session, re-consumes purchases, persists the account data and reports success. The strategy
 * reference is cleared on failure and on completion.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginModel extends BaseProtoHandler
{
    /**
     * Held weakly so this model does not keep a strategy alive; getStrategy yields null once it is
     * cleared or collected, and handleResponse then completes the login itself.
     */
    public WeakReference<BaseLoginStrategy> strategyRef;

    private BaseLoginStrategy getStrategy()
    {
        return strategyRef == null ? null : strategyRef.get();
    }

    @Override
    protected final void handleResponse(int protocolId, Map<String, String> params, Bundle extra, boolean success, int resultCode, JSONObject json)
    {
        // Only request 1 gets past this switch; every other id returns with no event.
        switch (protocolId) {
        default:
            return;
        case 1:
            // On a failed request the strategy is dropped and the stored last login ID is removed.
            // The server's error code is then reported.
            if (!success) {
                if (strategyRef != null)
                {
                    strategyRef.clear();
                }
                SharedPreferences preferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
                if (preferences != null)
                {
                    preferences.edit().remove("last_login_ID").commit();
                }
                sendEvent(protocolId, false, resultCode, params, json);
                return;
            }
            // A success flag with no JSON body or params is still reported as failure, code -1.
            if (json == null || params == null)
            {
                sendEvent(protocolId, false, -1, params, json);
                return;
            }
            break;
        }
        // optLong gives 0 and optString an empty string for missing keys, which the check after
        // the bindings turns into failure -1.
        long appUid = json.optLong("app_uid");
        String appToken = json.optString("app_token");
        boolean isReg = json.optBoolean("is_reg");
        Set<LoginType> boundLoginTypes = new HashSet<>();
        long uid = 0L;
        // uid stays 0 and accessToken null unless the reply has them; completeLogin uses them to
        // choose between saving an account holder and a plain account.
        if (json.has("uid"))
        {
            uid = json.optLong("uid");
        }
        String accessToken = null;
        if (json.has("access_token"))
        {
            accessToken = json.optString("access_token");
        }
        String phone = null;
        if (json.has("phone"))
        {
            phone = json.optString("phone");
        }
        String email = null;
        if (json.has("email"))
        {
            email = json.optString("email");
        }
        if (json.has("bindings"))
        {
            JSONArray bindings = json.optJSONArray("bindings");
            if (bindings != null && bindings.length() > 0)
            {
                // Each binding code becomes a LoginType: code 1 maps to TYPE_LILITH_LOGIN and any
                // other code to parseValue(code, -1). The set folds duplicates, so [1, 1] yields
                // one entry.
                for (int k = 0; k < bindings.length(); k++)
                {
                    // optInt returns 0 for an entry that is not a number, so such an entry is
                    // parsed as code 0.
                    int binding = bindings.optInt(k);
                    if (binding == 1)
                    {
                        boundLoginTypes.add(LoginType.TYPE_LILITH_LOGIN);
                    } else
                    {
                        boundLoginTypes.add(LoginType.parseValue(binding, -1));
                    }
                }

            }
        }
        if (TextUtils.isEmpty(appToken) || appUid <= 0L)
        {
            sendEvent(protocolId, false, -1, params, json);
            return;
        }
        int type = -1;
        // Type values come from the request params first, and the extra bundle overrides them
        // below when it has the same keys; for example params type 3 with extra type 5 resolves to
        // 5. A non-numeric value makes Integer.parseInt throw.
        if (params.containsKey("type"))
        {
            type = Integer.parseInt(params.get("type"));
        }
        int authType = -1;
        if (params.containsKey("auth_type"))
        {
            authType = Integer.parseInt(params.get("auth_type"));
        }
        // last_login_ID is written before the strategy runs, so it stays stored even if a strategy
        // never calls back.
        SharedPreferences preferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
        if (preferences != null)
        {
            preferences.edit().putLong("last_login_ID", appUid).commit();
        }
        String userName = null;
        ThirdPartyAccount thirdPartyAccount = null;
        Bundle userExtra = new Bundle();
        if (extra != null)
        {
            if (extra.containsKey("type"))
            {
                type = Integer.parseInt(extra.getString("type"));
            }
            if (extra.containsKey("auth_type"))
            {
                authType = Integer.parseInt(extra.getString("auth_type"));
            }
            if (extra.containsKey("user_name"))
            {
                userName = extra.getString("user_name");
            }
            // The third-party account needs both keys and uses the type pair after the bundle
            // overrides above, since those keys are read first.
            if (extra.containsKey("third_party_open_id") && extra.containsKey("third_party_access_token"))
            {
                thirdPartyAccount = new ThirdPartyAccount(appUid, LoginType.parseValue(type, authType), extra.getString("third_party_open_id"), extra.getString("third_party_access_token"));
            }
            if (extra.containsKey("user_extra"))
            {
                Bundle extraData = extra.getBundle("user_extra");
                if (extraData != null)
                {
                    if (!extraData.isEmpty())
                    {
                        // Entries are copied into a fresh bundle, so userExtra is empty when no
                        // user_extra was given.
                        userExtra.putAll(extraData);
                    }
                }
            }
        }
        // userName holds user_name from the bundle. It is null when there is no bundle or no such
        // key.
        LoginAccount account = new LoginAccount(appUid, appToken, LoginType.parseValue(type, authType));
        account.userName = userName;
        account.userInfo.setNewReg(isReg);
        if (!TextUtils.isEmpty(phone))
        {
            account.userInfo.setAssociatePhone(phone);
        }
        if (!TextUtils.isEmpty(email))
        {
            account.userInfo.setAssociateEmail(email);
        }
        // For a mobile login the Lilith binding is dropped from the bound types before they are
        // stored on the account.
        if (account.loginType == LoginType.TYPE_MOBILE_LOGIN)
        {
            boundLoginTypes.remove(LoginType.TYPE_LILITH_LOGIN);
        }
        account.userInfo.addBoundLoginTypes(boundLoginTypes);
        account.userInfo.putUserExtra(userExtra);
        BaseLoginStrategy strategy = getStrategy();
        // The callback captures everything completeLogin needs; it is created even when there is
        // no strategy.
        LoginCallback callback = new LoginCallback(this, uid, accessToken, thirdPartyAccount, protocolId, params, json);
        // The strategy may take over and finish the login later through the callback.
        if (strategy == null || !strategy.executeAfterLogin(account, json, callback))
        {
            completeLogin(account, uid, accessToken, thirdPartyAccount, protocolId, params, json);
        }
    }

    /**
     * Each call replaces strategyRef, so only the latest strategy is consulted when a response
     * arrives.
     */
    public final void login(Map<String, String> params, Bundle extra, BaseLoginStrategy strategy)
    {
        strategyRef = new WeakReference<>(strategy);
        Map<String, String> requestParams = new HashMap<>();
        Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
        requestParams.put("pack_name", info.getString("pack_name"));
        requestParams.put("app_id", info.getString("app_id"));
        if (params != null)
        {
            // Caller params are added after pack_name and app_id, so a caller entry with either
            // key replaces the runtime value.
            requestParams.putAll(params);
        }
        // Request 1 is sent by the LoginModelTask passed here, with the merged params and the
        // caller's extra bundle.
        DeviceInfoCollector.collectDeviceInfo(requestParams, LilithSdkRuntime.getInstance().getContext(), new LoginModelTask(this, requestParams, extra));
    }

    /**
     * Static entry point that lets LoginCallback reach the private completeLogin.
     */
    static void completeLoginFor(LoginModel model, LoginAccount account, long uid, String accessToken, ThirdPartyAccount thirdPartyAccount, int protocolId, Map params, JSONObject json)
    {
        model.completeLogin(account, uid, accessToken, thirdPartyAccount, protocolId, params, json);
    }

    private void completeLogin(LoginAccount account, long uid, String accessToken, ThirdPartyAccount thirdPartyAccount, int protocolId, Map<String, String> params, JSONObject json)
    {
        if (strategyRef != null)
        {
            strategyRef.clear();
        }
        ((SessionManager)LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION)).setSession(account);
        ManagerModule payManager = LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_PAY);
        if (payManager != null)
        {
            payManager.invoke("reConsumePurchased");
        }
        AccountDbHelper accountDb = (AccountDbHelper)LilithSdkRuntime.getInstance().getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
        // Platform uid and token go into an account holder only when both are present; otherwise
        // just the account is saved.
        if (uid > 0L && !TextUtils.isEmpty(accessToken))
        {
            AccountHolder holder = new AccountHolder(account);
            holder.platformId = uid;
            holder.platformToken = accessToken;
            accountDb.saveAccountHolder(holder);
        } else
        {
            accountDb.saveAccount(account);
        }
        Map<String, String> userExtra = account.userInfo.getUserExtra();
        // User extras are saved only when non-empty, and the third-party account only when the
        // bundle supplied one.
        if (userExtra != null && !userExtra.isEmpty())
        {
            accountDb.saveUserExtra(account, userExtra, true);
        }
        if (thirdPartyAccount != null)
        {
            accountDb.saveThirdParty(thirdPartyAccount, true);
        }
        // The success event carries the request params and the full response JSON.
        sendEvent(protocolId, true, 0, params, json);
    }
}
