package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up a player id for a given login type, either locally for auto login or with a server
 * request.
 */
final class ServerLookUp
{

    private static final String TAG = "ServerLookUpModel";

    /**
     * Nothing is posted when no callback is given. Otherwise the result task runs on the work
     * executor.
     */
    private static void postResult(LookUpCallback lookupcallback, boolean flag, int i, Map<String, String> map)
    {
        if (lookupcallback != null)
        {
            LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookUpResultTask(lookupcallback, flag, i, null));
        }
    }

    private static void lookUp(String s, com.galnotra.sdk.common.constant.LoginType logintype, LookUpCallback lookupcallback)
    {
        // An empty id, a null type or TYPE_NONE fails with -1 without any request.
        if (TextUtils.isEmpty(s) || logintype == null || logintype == com.galnotra.sdk.common.constant.LoginType.TYPE_NONE)
        {
            postResult(lookupcallback, false, -1, null);
            return;
        }
        // Auto login sends no request; the outcome depends only on whether region 0 is enabled. A
        // non-numeric id is logged but not rejected.
        if (logintype == com.galnotra.sdk.common.constant.LoginType.TYPE_AUTO_LOGIN)
        {
            LilithSdkRuntime.getInstance().getDbHelper(0);
            try
            {
                Long.parseLong(s);
            }
            catch (NumberFormatException numberformatexception)
            {
                SdkLogger.warn("ServerLookUpModel", "warning:", numberformatexception);
            }
            AccountDbHelper.getDefaultVersion();
            if (SdkConfig.regionConfig.isEnabled(0))
            {
                postResult(lookupcallback, true, 0, null);
                return;
            } else
            {
                postResult(lookupcallback, false, -1, null);
                return;
            }
        } else
        {
            // Other types query the server. auth_type is sent only when it is not -1, and the
            // request is posted to the main handler.
            Bundle bundle = LilithSdkRuntime.getInstance().getEssentialInfo();
            HashMap hashmap = new HashMap();
            hashmap.put("pack_name", bundle.getString("pack_name"));
            hashmap.put("app_id", bundle.getString("app_id"));
            hashmap.put("player_id", s);
            hashmap.put("type", (new StringBuilder("")).append(logintype.getLoginType()).toString());
            if (logintype.getAuthType() != -1)
            {
                hashmap.put("auth_type", (new StringBuilder("")).append(logintype.getAuthType()).toString());
            }
            LilithSdkRuntime.getInstance().getThreadManager().getMainHandler().post(new LookUpRequest(lookupcallback, hashmap));
            return;
        }
    }

    /**
     * Both outcomes are handed to the work executor. onSuccess runs LookUpFailureTask with the
     * body, and onFailure runs LookUpCompleteTask.
     */
    static abstract class LookUpCallback
        implements com.galnotra.sdk.HttpsEngine.ResponseCallback
    {

        Map<String, String> params;

        @Override
        public final void onFailure(Bundle bundle)
        {
            LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookUpCompleteTask(this));
        }

        protected abstract void onLookUpDone();

        @Override
        public final void onSuccess(String s, Bundle bundle)
        {
            LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookUpFailureTask(this, s));
        }

        /**
         * Set by LookUpRequest before the request is posted. When params are null, the
         * success-side task stops early.
         */
        final void setParams(Map<String, String> map)
        {
            params = map;
        }

        LookUpCallback()
        {
        }
    }

}
