/*
 * Submits an association code for a player. submitAssociateCode sends request 4 with the app
 * identity, the player id, the encrypted password, the code and assoc_type 1, and handleResponse
 * turns the reply into an event.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request 4 only. Success is reported with code 0 and failure with the server's code.
 */
public final class AssociateCodeModel extends BaseProtoHandler
{
    @Override
    protected final void handleResponse(int protocolId, Map<String, String> params, Bundle extra, boolean success, int resultCode, JSONObject json)
    {
        switch (protocolId)
        {
        default:
            return;

        case 4:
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

    public final void submitAssociateCode(String playerId, String password, String code, int i)
    {
        // An empty player id, password or code returns without sending a request or reporting any
        // event.
        if (!TextUtils.isEmpty(playerId) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(code))
        {
            Map<String, String> params = new HashMap<>();
            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            params.put("pack_name", info.getString("pack_name"));
            params.put("app_id", info.getString("app_id"));
            params.put("player_id", playerId);
            params.put("pass", CryptoUtils.encrypt(password));
            params.put("code", code);
            // assoc_type 1 is the same value associatePlayer sends; associateById sends 0.
            params.put("assoc_type", "1");
            sendRequest(4, params);
        }
    }
}
