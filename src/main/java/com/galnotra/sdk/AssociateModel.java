package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AssociateModel extends BaseProtoHandler
{
    /**
     * Query by id is request 20. An empty id sends nothing.
     */
    private void queryById(String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            HashMap hashmap = new HashMap();
            Bundle bundle = LilithSdkRuntime.getInstance().getEssentialInfo();
            hashmap.put("pack_name", bundle.getString("pack_name"));
            hashmap.put("app_id", bundle.getString("app_id"));
            hashmap.put("id", s);
            sendRequest(20, hashmap);
        }
    }

    /**
     * Association by id is request 22 and needs a session. Without one, failure -3 is reported at
     * once with the empty map. An empty id sends nothing.
     */
    private void associateById(String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            HashMap hashmap = new HashMap();
            LoginAccount loginaccount = ((SessionManager)LilithSdkRuntime.getInstance().getManager(0)).getSession();
            if (loginaccount != null)
            {
                hashmap.put("app_uid", (new StringBuilder("")).append(loginaccount.userId).toString());
                hashmap.put("app_token", loginaccount.username);
                Bundle bundle = LilithSdkRuntime.getInstance().getEssentialInfo();
                hashmap.put("pack_name", bundle.getString("pack_name"));
                hashmap.put("app_id", bundle.getString("app_id"));
                hashmap.put("id", s);
                hashmap.put("assoc_type", "0");
                sendRequest(22, hashmap);
                return;
            } else
            {
                handleResponse(22, hashmap, null, false, -3, null);
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Requests 20, 21 and 22 share this handling. Success is reported with code 0 and failure with
     * the server's code j.
     */
    @Override
    protected final void handleResponse(int i, Map<String, String> map, Bundle bundle, boolean flag, int j, JSONObject jsonobject)
    {
        switch (i)
        {
        default:
            return;

        case 20: // '\024'
        case 21: // '\025'
        case 22: // '\026'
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
     * Association by player id is request 21 with assoc_type "1", whereas associateById sends "0".
     * An empty id sends nothing.
     */
    public final void associatePlayer(String s, int i)
    {
        if (!TextUtils.isEmpty(s))
        {
            HashMap hashmap = new HashMap();
            Bundle bundle = LilithSdkRuntime.getInstance().getEssentialInfo();
            hashmap.put("pack_name", bundle.getString("pack_name"));
            hashmap.put("app_id", bundle.getString("app_id"));
            hashmap.put("player_id", s);
            hashmap.put("assoc_type", (new StringBuilder("1")).toString());
            sendRequest(21, hashmap);
        }
    }
}
