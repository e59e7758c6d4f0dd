/*
 * Sends three association requests that share one response handler. queryById sends request 20
 * with an id, associatePlayer sends request 21 with a player id and assoc_type 1, and
 * associateById sends request 22 with the current session's app uid and token, the id and
 * assoc_type 0. Each entry point returns silently on an empty id.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AssociateModel extends BaseProtoHandler
{
    private void queryById(String id)
    {
        if (!TextUtils.isEmpty(id))
        {
            Map<String, String> params = new HashMap<>();
            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            params.put("pack_name", info.getString("pack_name"));
            params.put("app_id", info.getString("app_id"));
            params.put("id", id);
            // Unlike associateById, this query needs no session, only the app identity and the id.
            sendRequest(20, params);
        }
    }

    private void associateById(String id)
    {
        if (!TextUtils.isEmpty(id))
        {
            Map<String, String> params = new HashMap<>();
            LoginAccount account = ((SessionManager)LilithSdkRuntime.getInstance().getManager(ManagerCenter.TYPE_SESSION)).getSession();
            // With no session no request goes out; handleResponse is called directly with failure
            // -3, so the caller still gets an event, with params still empty.
            if (account != null)
            {
                // The session's user id is sent as a decimal string alongside its app token.
                params.put("app_uid", String.valueOf(account.userId));
                params.put("app_token", account.appToken);
                Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
                params.put("pack_name", info.getString("pack_name"));
                params.put("app_id", info.getString("app_id"));
                params.put("id", id);
                params.put("assoc_type", "0");
                sendRequest(22, params);
                return;
            } else
            {
                handleResponse(22, params, null, false, -3, null);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Requests 20, 21 and 22 share this handling. Success is reported with code 0 and failure with
     * the server's code.
     */
    @Override
    protected final void handleResponse(int protocolId, Map<String, String> params, Bundle extra, boolean success, int resultCode, JSONObject json)
    {
        switch (protocolId)
        {
        default:
            return;

        case 20:
        case 21:
        case 22:
            break;
        }
        if (success)
        {
            sendEvent(protocolId, true, 0, params);
            return;
        } else
        {
            sendEvent(protocolId, false, resultCode, params);
            return;
        }
    }

    /**
     * No session or password is needed here; only the app identity, the player id and assoc_type
     * are sent.
     */
    public final void associatePlayer(String playerId, int i)
    {
        if (!TextUtils.isEmpty(playerId))
        {
            Map<String, String> params = new HashMap<>();
            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            params.put("pack_name", info.getString("pack_name"));
            params.put("app_id", info.getString("app_id"));
            params.put("player_id", playerId);
            params.put("assoc_type", "1");
            sendRequest(21, params);
        }
    }
}
