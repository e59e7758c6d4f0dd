/*
 * Builds request parameters for two account-association calls, sends them through the inherited
 * request path, and turns the replies into events. Protocol 60 looks up the contact details tied
 * to a player id. Protocol 5 submits an id plus a verification code for the signed-in session.
 * Both requests add pack_name and app_id from the runtime's essential info. handleResponse,
 * reached through dispatchResponse, sends an event with the params and either phone and email or
 * the failure code.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AssociateHandler extends BaseProtoHandler {

    private void requestAssociateByPlayerId(String playerId) {
        // An empty or null player id sends nothing and raises no event, so the caller gets no
        // reply at all.
        if (TextUtils.isEmpty(playerId)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", playerId);

        Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
        params.put("pack_name", info.getString("pack_name"));
        params.put("app_id", info.getString("app_id"));

        sendRequest(60, params);
    }

    private void requestAssociateByCode(String associate, String code) {
        if (TextUtils.isEmpty(associate) || TextUtils.isEmpty(code)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = (SessionManager) LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION);
        LoginAccount holder = session.session;
        if (holder != null) {
            params.put("app_uid", holder.userId + "");
            params.put("app_token", holder.appToken);

            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            params.put("pack_name", info.getString("pack_name"));
            params.put("app_id", info.getString("app_id"));

            params.put("id", associate);
            params.put("code", code);
            // assoc_type travels in the params so handleResponse can tell which field the returned
            // id belongs to: 0 sets the phone, 1 the email.
            params.put("assoc_type", "0");

            sendRequest(5, params);
        } else {
            // Without a session, failure is reported locally with code -3 and a params map that is
            // still empty, and no network call is made.
            handleResponse(5, params, null, false, -3, null);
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
            case 60:
                if (success) {
                    String phone = null;
                    String email = null;
                    if (json.has("phone")) {
                        phone = json.optString("phone");
                    }
                    if (json.has("email")) {
                        email = json.optString("email");
                    }

                    sendEvent(protocolId, true, 0, params, phone, email);
                } else {
                    sendEvent(protocolId, false, resultCode, params);
                }
                break;

            case 5:
                if (success) {
                    String phone = null;
                    String email = null;
                    SessionManager session = (SessionManager) LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION);
                    LoginAccount holder = session.session;

                    // The local user record is updated only when there is a session and the reply
                    // has an id; otherwise the event still reports success, but with null phone
                    // and email.
                    if (holder != null && json.has("id")) {
                        String associate = json.optString("id");

                        int type = -1;
                        if (params != null && params.containsKey("assoc_type")) {
                            try {
                                // A value that does not parse leaves type at -1, so neither setter
                                // runs, but the stored phone and email are still read back.
                                type = Integer.parseInt(params.get("assoc_type"));
                            } catch (NumberFormatException e) {
                                SdkLogger.warn(TAG, "warning:", e);
                            }
                            if (type == 0) {
                                holder.userInfo.setAssociatePhone(associate);
                            } else if (type == 1) {
                                holder.userInfo.setAssociateEmail(associate);
                            }

                            // Both fields are read back after the update, so the event carries the
                            // full current pair. For example, assoc_type 0 with reply id X sets
                            // the phone to X and reports X together with whatever email was
                            // already stored.
                            phone = holder.userInfo.getAssociatePhone();
                            email = holder.userInfo.getAssociateEmail();
                        }
                    }

                    sendEvent(protocolId, true, 0, params, phone, email);
                } else {
                    sendEvent(protocolId, false, resultCode, params);
                }
                break;
        }
    }

    private static final String TAG = "AssociateHandler";
}
