package com.galnotra.sdk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the reply to password login request 2 and sets the resulting account as the session.
 */
public final class AccountLoginModel extends BaseProtoHandler
{
    @Override
    protected final void handleResponse(int i, Map<String, String> map, Bundle bundle, boolean flag, int j, JSONObject jsonobject)
    {
        switch (i)
        {
        default:
            return;

        case 2: // '\002'
            break;
        }
        // On failure the stored last login ID is removed and the server's error code j is
        // reported.
        if (!flag)
        {
            SharedPreferences sharedpreferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, 0);
            if (sharedpreferences != null)
            {
                sharedpreferences.edit().remove("last_login_ID").commit();
            }
            sendEvent(i, Boolean.valueOf(false), Integer.valueOf(j), map);
            return;
        }
        if (jsonobject == null || map == null)
        {
            sendEvent(i, Boolean.valueOf(false), Integer.valueOf(-1), map);
            return;
        }
        // optLong gives 0 and optString gives "" for missing keys. So a missing app_uid or
        // app_token fails with -1 below.
        long l = jsonobject.optLong("app_uid");
        String s = jsonobject.optString("app_token");
        long l1 = jsonobject.optLong("uid");
        String s1 = jsonobject.optString("access_token");
        if (TextUtils.isEmpty(s) || l <= 0L)
        {
            sendEvent(i, Boolean.valueOf(false), Integer.valueOf(-1), map);
            return;
        }
        String s2 = null;
        int k = -1;
        // type comes only from the bundle and auth_type only from the request map. A non-numeric
        // value throws NumberFormatException.
        if (bundle != null)
        {
            if (bundle.containsKey("user_name"))
            {
                s2 = bundle.getString("user_name");
            }
            if (bundle.containsKey("type"))
            {
                k = Integer.parseInt(bundle.getString("type"));
            }
        }
        int i1 = -1;
        if (map.containsKey("auth_type"))
        {
            i1 = Integer.parseInt(map.get("auth_type"));
        }
        LoginAccount loginaccount = new LoginAccount(l, s, com.galnotra.sdk.common.constant.LoginType.parseValue(k, i1));
        loginaccount.sessionToken = s2;
        loginaccount.userInfo.setNewReg(jsonobject.optBoolean("is_reg"));
        ((SessionManager)LilithSdkRuntime.getInstance().getManager(0)).setSession(loginaccount);
        ManagerModule managermodule = LilithSdkRuntime.getInstance().getManager(1);
        if (managermodule != null)
        {
            managermodule.invoke("reConsumePurchased", new Object[0]);
        }
        AccountDbHelper accountdbhelper = (AccountDbHelper)LilithSdkRuntime.getInstance().getDbHelper(0);
        // Without a positive uid and a non-empty access token, nothing is written to the account
        // database.
        if (l1 > 0L && !TextUtils.isEmpty(s1))
        {
            AccountHolder accountholder = new AccountHolder(loginaccount);
            accountholder.timestamp = l1;
            accountholder.message = s1;
            accountdbhelper.saveAccountHolder(accountholder);
        }
        // Here the last login ID is stored after the session is set and the holder is saved.
        SharedPreferences sharedpreferences1 = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, 0);
        if (sharedpreferences1 != null)
        {
            sharedpreferences1.edit().putLong("last_login_ID", l).commit();
        }
        sendEvent(i, Boolean.valueOf(true), Integer.valueOf(0), map);
    }

    /**
     * Does nothing when the player id or password is empty. Only the encrypted password goes into
     * the params; the player id is also kept as user_name for the session token.
     */
    public final void loginWithPassword(String s, String s1, com.galnotra.sdk.common.constant.LoginType logintype)
    {
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1))
        {
            Bundle bundle = LilithSdkRuntime.getInstance().getEssentialInfo();
            HashMap hashmap = new HashMap();
            hashmap.put("pack_name", bundle.getString("pack_name"));
            hashmap.put("app_id", bundle.getString("app_id"));
            // A null login type sends auth_type "-1" and type "-1".
            hashmap.put("auth_type", (new StringBuilder("")).append(logintype != null ? logintype.getAuthType() : -1).toString());
            hashmap.put("player_id", s);
            hashmap.put("pass", CryptoUtils.encrypt(s1));
            Bundle bundle1 = new Bundle();
            bundle1.putString("user_name", s);
            bundle1.putString("type", (new StringBuilder("")).append(logintype != null ? logintype.getLoginType() : -1).toString());
            DeviceInfoCollector.collectDeviceInfo(hashmap, LilithSdkRuntime.getInstance().getContext(), new AccountLoginTask(this, hashmap, bundle1));
        }
    }
}
