package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request 4 only. Success is reported with code 0 and failure with the server's code j.
 */
public final class AssociateCodeModel extends BaseProtoHandler
{
    @Override
    protected final void handleResponse(int i, Map<String, String> map, Bundle bundle, boolean flag, int j, JSONObject jsonobject)
    {
        switch (i)
        {
        default:
            return;

        case 4: // '\004'
            break;
        }
        if (flag)
        {
            sendEvent(i, Boolean.valueOf(true), Integer.valueOf(0), map);
            return;
        } else
        {
            sendEvent(i, Boolean.valueOf(false), Integer.valueOf(j), map);
            return;
        }
    }

    /**
     * Nothing is sent when the player id, password or code is empty. assoc_type is always "1", and
     * the password is encrypted before sending.
     */
    public final void submitAssociateCode(String s, String s1, String s2, int i)
    {
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2))
        {
            HashMap hashmap = new HashMap();
            Bundle bundle = LilithSdkRuntime.getInstance().getEssentialInfo();
            hashmap.put("pack_name", bundle.getString("pack_name"));
            hashmap.put("app_id", bundle.getString("app_id"));
            hashmap.put("player_id", s);
            hashmap.put("pass", CryptoUtils.encrypt(s1));
            hashmap.put("code", s2);
            hashmap.put("assoc_type", (new StringBuilder("1")).toString());
            sendRequest(4, hashmap);
        }
    }
}
