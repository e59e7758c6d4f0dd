package com.galnotra.sdk;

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

/**
 * Handles the reply to login request 1. It checks the server reply, builds a LoginAccount, and
 * then either hands it to the login strategy or completes the login directly.
 */
public final class LoginModel extends BaseProtoHandler
{
    /**
     * Weak, so a pending login does not keep the strategy alive. It is cleared when the request
     * fails and again when the login completes.
     */
    public WeakReference<BaseLoginStrategy> strategyRef;

    private BaseLoginStrategy getStrategy()
    {
        return strategyRef == null ? null : strategyRef.get();
    }

    /**
     * Only request id 1 gets past the switch. Any other id returns without sending an event.
     */
    @Override
    protected final void handleResponse(int i, Map<String, String> map, Bundle bundle, boolean flag, int j, JSONObject jsonobject)
    {
        switch (i) {
        default:
            return;
        case 1: // '\001'
            // On a failed request the strategy is dropped and the stored last login ID is removed.
            // The server's error code j is then reported.
            if (!flag) {
                if (strategyRef != null)
                {
                    strategyRef.clear();
                }
                SharedPreferences sharedpreferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, 0);
                if (sharedpreferences != null)
                {
                    sharedpreferences.edit().remove("last_login_ID").commit();
                }
                sendEvent(i, Boolean.valueOf(false), Integer.valueOf(j), map, jsonobject);
                return;
            }
            // A success without a reply body or without request params is reported as failure with
            // code -1.
            if (jsonobject == null || map == null)
            {
                sendEvent(i, Boolean.valueOf(false), Integer.valueOf(-1), map, jsonobject);
                return;
            }
            break;
        }
        long l = jsonobject.optLong("app_uid");
        String s = jsonobject.optString("app_token");
        boolean flag1 = jsonobject.optBoolean("is_reg");
        Set<LoginType> hashset = new HashSet<>();
        long l1 = 0L;
        // uid and access_token are optional. When absent they stay 0 and null, and completeLogin
        // then saves a plain account instead of an account holder.
        if (jsonobject.has("uid"))
        {
            l1 = jsonobject.optLong("uid");
        }
        String s1 = null;
        if (jsonobject.has("access_token"))
        {
            s1 = jsonobject.optString("access_token");
        }
        String s2 = null;
        if (jsonobject.has("phone"))
        {
            s2 = jsonobject.optString("phone");
        }
        String s3 = null;
        if (jsonobject.has("email"))
        {
            s3 = jsonobject.optString("email");
        }
        // Each binding code becomes a bound login type. Code 1 is mapped directly; other codes go
        // through parseValue with auth type -1. Repeated codes collapse in the set.
        if (jsonobject.has("bindings"))
        {
            JSONArray jsonarray = jsonobject.optJSONArray("bindings");
            if (jsonarray != null && jsonarray.length() > 0)
            {
                for (int k = 0; k < jsonarray.length(); k++)
                {
                    int i1 = jsonarray.optInt(k);
                    if (i1 == 1)
                    {
                        hashset.add(com.galnotra.sdk.common.constant.LoginType.TYPE_LILITH_LOGIN);
                    } else
                    {
                        hashset.add(com.galnotra.sdk.common.constant.LoginType.parseValue(i1, -1));
                    }
                }

            }
        }
        // optLong gives 0 and optString gives "" for a missing key. So a missing app_uid or
        // app_token, or a uid of 0 or less, fails with -1.
        if (TextUtils.isEmpty(s) || l <= 0L)
        {
            sendEvent(i, Boolean.valueOf(false), Integer.valueOf(-1), map, jsonobject);
            return;
        }
        int j1 = -1;
        // Absent keys leave -1. A non-numeric "type" or "auth_type" throws NumberFormatException
        // from Integer.parseInt.
        if (map.containsKey("type"))
        {
            j1 = Integer.parseInt(map.get("type"));
        }
        int k1 = -1;
        if (map.containsKey("auth_type"))
        {
            k1 = Integer.parseInt(map.get("auth_type"));
        }
        SharedPreferences sharedpreferences1 = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, 0);
        if (sharedpreferences1 != null)
        {
            // Written only after the reply passes validation. Every failure path above removes
            // this key instead.
            sharedpreferences1.edit().putLong("last_login_ID", l).commit();
        }
        String s4 = null;
        ThirdPartyAccount thirdpartyaccount = null;
        Bundle bundle1 = new Bundle();
        // Values in the bundle override the type and auth_type read from the request map.
        if (bundle != null)
        {
            if (bundle.containsKey("type"))
            {
                j1 = Integer.parseInt(bundle.getString("type"));
            }
            if (bundle.containsKey("auth_type"))
            {
                k1 = Integer.parseInt(bundle.getString("auth_type"));
            }
            String s5 = null;
            if (bundle.containsKey("user_name"))
            {
                s5 = bundle.getString("user_name");
            }
            // A third-party account is recorded only when both the open id and the access token
            // are present.
            if (bundle.containsKey("third_party_open_id") && bundle.containsKey("third_party_access_token"))
            {
                thirdpartyaccount = new ThirdPartyAccount(l, com.galnotra.sdk.common.constant.LoginType.parseValue(j1, k1), bundle.getString("third_party_open_id"), bundle.getString("third_party_access_token"));
            }
            s4 = s5;
            // Only a non-empty user_extra bundle is copied into the account's extra data.
            if (bundle.containsKey("user_extra"))
            {
                Bundle bundle2 = bundle.getBundle("user_extra");
                s4 = s5;
                if (bundle2 != null)
                {
                    s4 = s5;
                    if (!bundle2.isEmpty())
                    {
                        bundle1.putAll(bundle2);
                        s4 = s5;
                    }
                }
            }
        }
        // s4 holds user_name from the bundle. It is null when there is no bundle or no such key.
        LoginAccount loginaccount = new LoginAccount(l, s, com.galnotra.sdk.common.constant.LoginType.parseValue(j1, k1));
        loginaccount.sessionToken = s4;
        loginaccount.userInfo.setNewReg(flag1);
        if (!TextUtils.isEmpty(s2))
        {
            loginaccount.userInfo.setAssociatePhone(s2);
        }
        if (!TextUtils.isEmpty(s3))
        {
            loginaccount.userInfo.setAssociateEmail(s3);
        }
        // For a mobile login, the type that binding code 1 maps to is dropped from the bound
        // types.
        if (loginaccount.loginType == com.galnotra.sdk.common.constant.LoginType.TYPE_MOBILE_LOGIN)
        {
            hashset.remove(com.galnotra.sdk.common.constant.LoginType.TYPE_LILITH_LOGIN);
        }
        loginaccount.userInfo.addBoundLoginTypes(hashset);
        loginaccount.userInfo.putUserExtra(bundle1);
        BaseLoginStrategy baseloginstrategy = getStrategy();
        LoginCallback callback = new LoginCallback(this, l1, s1, thirdpartyaccount, i, map, jsonobject);
        // The strategy may take over and finish the login later through the callback.
        if (baseloginstrategy == null || !baseloginstrategy.executeAfterLogin(loginaccount, jsonobject, callback))
        {
            // Reached when no strategy is held or executeAfterLogin returned false, so the login
            // completes here at once.
            completeLogin(loginaccount, l1, s1, thirdpartyaccount, i, map, jsonobject);
        }
    }

    /**
     * Caller params are put after pack_name and app_id, so a caller key with the same name
     * replaces them. Request 1 is sent only after device info is collected.
     */
    public final void login(Map<String, String> map, Bundle bundle, BaseLoginStrategy baseloginstrategy)
    {
        strategyRef = new WeakReference(baseloginstrategy);
        HashMap hashmap = new HashMap();
        Bundle bundle1 = LilithSdkRuntime.getInstance().getEssentialInfo();
        hashmap.put("pack_name", bundle1.getString("pack_name"));
        hashmap.put("app_id", bundle1.getString("app_id"));
        if (map != null)
        {
            hashmap.putAll(map);
        }
        DeviceInfoCollector.collectDeviceInfo(hashmap, LilithSdkRuntime.getInstance().getContext(), new LoginModelTask(this, hashmap, bundle));
    }

    /**
     * Static entry used by LoginCallback to reach the private completeLogin.
     */
    static void completeLoginFor(LoginModel loginmodel, LoginAccount loginaccount, long l, String s, ThirdPartyAccount thirdpartyaccount, int i, Map map, JSONObject jsonobject)
    {
        loginmodel.completeLogin(loginaccount, l, s, thirdpartyaccount, i, map, jsonobject);
    }

    /**
     * Last step of a successful login. It sets the session, retries purchases, persists the
     * account, then reports success with code 0.
     */
    private void completeLogin(LoginAccount loginaccount, long l, String s, ThirdPartyAccount thirdpartyaccount, int i, Map<String, String> map, JSONObject jsonobject)
    {
        // Cleared so a later response cannot use the strategy of this login.
        if (strategyRef != null)
        {
            strategyRef.clear();
        }
        ((SessionManager)LilithSdkRuntime.getInstance().getManager(0)).setSession(loginaccount);
        // Manager 1 can be absent. Purchases are retried only when it exists.
        ManagerModule managermodule = LilithSdkRuntime.getInstance().getManager(1);
        if (managermodule != null)
        {
            managermodule.invoke("reConsumePurchased", new Object[0]);
        }
        AccountDbHelper accountdbhelper = (AccountDbHelper)LilithSdkRuntime.getInstance().getDbHelper(0);
        // With a positive uid and a non-empty access token, the account is saved as a holder
        // carrying them. Otherwise it is saved as a plain account.
        if (l > 0L && !TextUtils.isEmpty(s))
        {
            AccountHolder accountholder = new AccountHolder(loginaccount);
            accountholder.timestamp = l;
            accountholder.message = s;
            accountdbhelper.saveAccountHolder(accountholder);
        } else
        {
            accountdbhelper.saveAccount(loginaccount);
        }
        Map<String, String> map1 = loginaccount.userInfo.getUserExtra();
        if (map1 != null && !map1.isEmpty())
        {
            accountdbhelper.saveUserExtra(loginaccount, map1, true);
        }
        if (thirdpartyaccount != null)
        {
            accountdbhelper.saveThirdParty(thirdpartyaccount, true);
        }
        // Success is reported only after all the storage calls above have returned.
        sendEvent(i, Boolean.valueOf(true), Integer.valueOf(0), map, jsonobject);
    }
}
