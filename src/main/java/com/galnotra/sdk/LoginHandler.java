/*
 * Runs the account-password login over protocol 3 and records the resulting session.
 * performLilithLogin needs an existing session, whose app_uid and app_token are sent along with
 * the encrypted password. sendLoginRequest adds pack_name and app_id before sending. On success,
 * handleResponse builds a new LoginAccount, makes it the current session, writes it and related
 * data to the account database, saves last_login_ID in shared preferences and sends an event. On
 * failure it removes last_login_ID and sends the error code.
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

public final class LoginHandler extends BaseProtoHandler {

    private void performLilithLogin(String username, String password, Bundle extra) {
        // A missing username or password returns without any request or event.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", username);
        params.put("pass", CryptoUtils.encrypt(password));
        params.put("is_reg", "1");
        // handleResponse reads type and auth_type back from these params to build the account's
        // login type.
        params.put("type", LoginType.TYPE_LILITH_LOGIN.getLoginType() + "");
        params.put("auth_type", LoginType.TYPE_LILITH_LOGIN.getAuthType() + "");

        SessionManager manager = (SessionManager) LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION);
        LoginAccount session = manager.session;
        if (session != null) {
            params.put("app_uid", session.userId + "");
            params.put("app_token", session.appToken);

            Bundle userExtra = new Bundle();
            // Kept in the extra so the response can store it as the user name; keys in the
            // caller's extra are merged after and override it.
            userExtra.putString("user_name", username);
            if (extra != null) {
                userExtra.putAll(extra);
            }

            sendLoginRequest(params, userExtra);
        } else {
            // Without a session, the failure path runs locally with code -3, and that path also
            // clears last_login_ID.
            handleResponse(3, params, extra, false, -3, null);
        }
    }

    @Override
    protected final void handleResponse(
            int protocolId,
            Map<String, String> params,
            Bundle extra,
            boolean success,
            int resultCode,
            JSONObject json) {
        switch (protocolId) {
            case 3:
                if (success) {
                    // A success reply that lacks json or params is still reported as a failure
                    // with code -1.
                    if (json != null && params != null) {
                        long appUid = json.optLong("app_uid");
                        String appToken = json.optString("app_token");
                        long uid = 0L;
                        if (json.has("uid")) {
                            uid = json.optLong("uid");
                        }
                        String accessToken = null;
                        if (json.has("access_token")) {
                            accessToken = json.optString("access_token");
                        }

                        // The reply must have an app_token and a positive app_uid; otherwise
                        // failure -1 is sent before any session or storage change.
                        if (TextUtils.isEmpty(appToken) || appUid <= 0L) {
                            sendEvent(protocolId, false, -1, params);
                            return;
                        }

                        int type = -1;
                        if (params.containsKey("type")) {
                            // A missing key leaves -1, which is passed on to LoginType.parseValue.
                            type = Integer.parseInt(params.get("type"));
                        }
                        int authType = -1;
                        if (params.containsKey("auth_type")) {
                            authType = Integer.parseInt(params.get("auth_type"));
                        }

                        Bundle accountData = new Bundle();
                        String userName = null;
                        ThirdPartyAccount thirdPartyAccount = null;

                        // The bundle delivered with the response supplies user_name, the
                        // third-party open id and token (both are needed), and a user_extra bundle
                        // that is copied into the account's user extras.
                        if (extra != null) {
                            if (extra.containsKey("user_name")) {
                                userName = extra.getString("user_name");
                            }

                            if (extra.containsKey("third_party_open_id")
                                    && extra.containsKey("third_party_access_token")) {
                                thirdPartyAccount = new ThirdPartyAccount(appUid,
                                        LoginType.parseValue(type, authType),
                                        extra.getString("third_party_open_id"),
                                        extra.getString("third_party_access_token"));
                            }
                            if (extra.containsKey("user_extra")) {
                                Bundle extras = extra.getBundle("user_extra");
                                if (extras != null && !extras.isEmpty()) {
                                    accountData.putAll(extras);
                                }
                            }
                        }

                        LoginAccount account = new LoginAccount(appUid, appToken, LoginType.parseValue(type, authType));
                        account.userName = userName;

                        SessionManager session = (SessionManager) LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION);
                        // Bound login types are copied from the previous session before setSession
                        // replaces it; doing this later would read the new account instead.
                        if (session.session != null) {
                            account.userInfo.addBoundLoginTypes(session.session.userInfo.getBoundLoginTypes());
                        }

                        account.userInfo.putUserExtra(accountData);
                        session.setSession(account);

                        AccountDbHelper accountDb = (AccountDbHelper) LilithSdkRuntime.getInstance().getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
                        // With a positive uid and an access token, the account is saved together
                        // with them as the platform id and token; otherwise only the account
                        // itself is saved.
                        if (uid <= 0L || TextUtils.isEmpty(accessToken)) {
                            accountDb.saveAccount(account);
                        } else {
                            AccountHolder holder = new AccountHolder(account);
                            holder.platformId = uid;
                            holder.platformToken = accessToken;
                            accountDb.saveAccountHolder(holder);
                        }

                        Map<String, String> userInfos = account.userInfo.getUserExtra();
                        // User extras are written only when the account actually has some.
                        if (userInfos != null && !userInfos.isEmpty()) {
                            accountDb.saveUserExtra(account, userInfos, true);
                        }

                        if (thirdPartyAccount != null) {
                            accountDb.saveThirdParty(thirdPartyAccount, true);
                        }

                        SharedPreferences preferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
                        if (preferences != null) {
                            // commit finishes the write before the success event is sent; the
                            // stored id records which account logged in last.
                            preferences.edit().putLong("last_login_ID", appUid).commit();
                        }

                        sendEvent(protocolId, true, 0, params);
                    } else {
                        sendEvent(protocolId, false, -1, params);
                    }
                } else {
                    // Any failure, including -2 network errors and -3 for a missing session,
                    // forgets the last login id.
                    SharedPreferences preferences = LilithSdkRuntime.getInstance().getSharedPreferences(SdkConfig.storage.prefsName, Context.MODE_PRIVATE);
                    if (preferences != null) {
                        preferences.edit().remove("last_login_ID").commit();
                    }

                    sendEvent(protocolId, false, resultCode, params);
                }
                break;

        }
    }

    /**
     * The caller's params are added after pack_name and app_id, so caller values for those keys
     * take precedence; the extra goes with the request.
     */
    public final void sendLoginRequest(Map<String, String> params, Bundle extra) {
        Map<String, String> combined = new HashMap<String, String>();
        Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
        combined.put("pack_name", info.getString("pack_name"));
        combined.put("app_id", info.getString("app_id"));
        if (params != null) {
            combined.putAll(params);
        }
        sendRequest(3, combined, extra);
    }

}
