/*
 * Logs in with a player id and password. loginWithPassword builds request params, with the
 * password encrypted, and an extra bundle holding user_name and type, then hands them to
 * DeviceInfoCollector with an AccountLoginTask that sends request 2. handleResponse checks the
 * reply and builds a LoginAccount from the app uid, the token and the resolved login type, then
 * makes it the session. It then asks the pay manager to re-consume purchases, stores platform
 * credentials when present and saves the app uid as last_login_ID before reporting success.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AccountLoginModel extends BaseProtoHandler
{
    @Override
    protected final void handleResponse(int protocolId, Map<String, String> params, Bundle extra, boolean success, int resultCode, JSONObject json)
    {
        // Only request 2 is handled; other ids return without an event.
        switch (protocolId)
        {
        default:
            return;

        case 2:
            break;
        }
        // On failure the stored last login ID is removed and the server's error code is
        // reported.
        if (!success)
        {
            SharedPreferences preferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
            if (preferences != null)
            {
                preferences.edit().remove("last_login_ID").commit();
            }
            sendEvent(protocolId, false, resultCode, params);
            return;
        }
        // A success flag without a JSON body or params is reported as failure with code -1.
        if (json == null || params == null)
        {
            sendEvent(protocolId, false, -1, params);
            return;
        }
        long appUid = json.optLong("app_uid");
        String appToken = json.optString("app_token");
        long uid = json.optLong("uid");
        String accessToken = json.optString("access_token");
        // optLong and optString default to 0 and an empty string, so a missing app_uid or
        // app_token fails here; for example app_uid 0 reports failure -1 and no session is set.
        if (TextUtils.isEmpty(appToken) || appUid <= 0L)
        {
            sendEvent(protocolId, false, -1, params);
            return;
        }
        String userName = null;
        int type = -1;
        if (extra != null)
        {
            if (extra.containsKey("user_name"))
            {
                userName = extra.getString("user_name");
            }
            if (extra.containsKey("type"))
            {
                // loginWithPassword stores type with String.valueOf, so it parses back, as -1 when
                // no LoginType was given; a non-numeric value would make Integer.parseInt throw.
                type = Integer.parseInt(extra.getString("type"));
            }
        }
        int authType = -1;
        if (params.containsKey("auth_type"))
        {
            // auth_type comes from the request params, not the reply, and stays -1 when the key is
            // absent.
            authType = Integer.parseInt(params.get("auth_type"));
        }
        LoginAccount account = new LoginAccount(appUid, appToken, LoginType.parseValue(type, authType));
        account.userName = userName;
        account.userInfo.setNewReg(json.optBoolean("is_reg"));
        ((SessionManager)LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION)).setSession(account);
        ManagerModule payManager = LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_PAY);
        if (payManager != null)
        {
            payManager.invoke("reConsumePurchased");
        }
        AccountDbHelper accountDb = (AccountDbHelper)LilithSdkRuntime.getInstance().getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
        // Platform credentials are saved only when the reply has both a positive uid and an access
        // token; otherwise nothing is written to the account database.
        if (uid > 0L && !TextUtils.isEmpty(accessToken))
        {
            AccountHolder holder = new AccountHolder(account);
            holder.platformId = uid;
            holder.platformToken = accessToken;
            accountDb.saveAccountHolder(holder);
        }
        SharedPreferences preferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
        if (preferences != null)
        {
            // The app uid is remembered only after the session is set; a failed reply removes this
            // key instead.
            preferences.edit().putLong("last_login_ID", appUid).commit();
        }
        sendEvent(protocolId, true, 0, params);
    }

    /**
     * Does nothing when the player id or password is empty. Only the encrypted password goes into
     * the params; the player id is also kept as user_name for the account's user name.
     */
    public final void loginWithPassword(String playerId, String password, LoginType loginType)
    {
        if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(password))
        {
            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            Map<String, String> params = new HashMap<>();
            params.put("pack_name", info.getString("pack_name"));
            params.put("app_id", info.getString("app_id"));
            params.put("auth_type", String.valueOf(loginType != null ? loginType.getAuthType() : -1));
            params.put("player_id", playerId);
            params.put("pass", CryptoUtils.encrypt(password));
            Bundle extra = new Bundle();
            extra.putString("user_name", playerId);
            extra.putString("type", String.valueOf(loginType != null ? loginType.getLoginType() : -1));
            // The request is not sent here: collectDeviceInfo receives an AccountLoginTask that
            // sends request 2 with these params and the extra bundle.
            DeviceInfoCollector.collectDeviceInfo(params, LilithSdkRuntime.getInstance().getContext(), new AccountLoginTask(this, params, extra));
        }
    }
}
