/*
 * Looks up a player for a login type. lookUp rejects an empty id or a missing type and answers
 * auto-login locally from the region config. For other types it posts a LookUpRequest to the main
 * handler, which sends the id and type to the lookup service. LookUpCallback moves each HTTP
 * outcome onto the work executor, and postResult hands direct results to it as a LookUpResultTask.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

final class ServerLookUp
{

    private static final String TAG = "ServerLookUpModel";

    private static void postResult(LookUpCallback callback, boolean success, int code, Map<String, String> params)
    {
        // A null callback means no result is posted.
        if (callback != null)
        {
            LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookUpResultTask(callback, success, code, null));
        }
    }

    private static void lookUp(String playerId, LoginType loginType, LookUpCallback callback)
    {
        // An empty player id, a null type or TYPE_NONE fails at once with code -1.
        if (TextUtils.isEmpty(playerId) || loginType == null || loginType == LoginType.TYPE_NONE)
        {
            postResult(callback, false, -1, null);
            return;
        }
        if (loginType == LoginType.TYPE_AUTO_LOGIN)
        {
            LilithSdkRuntime.getInstance().getDbHelper(DatabaseManager.TYPE_ACCOUNT_DB);
            try
            {
                Long.parseLong(playerId);
            }
            catch (NumberFormatException exception)
            {
                SdkLogger.warn(TAG, "warning:", exception);
            }
            AccountDbHelper.getDefaultVersion();
            // For auto-login no request is made; the result depends only on whether region 0 is
            // enabled.
            if (SdkConfig.regionConfig.isEnabled(0))
            {
                postResult(callback, true, 0, null);
                return;
            } else
            {
                postResult(callback, false, -1, null);
                return;
            }
        } else
        {
            Bundle info = LilithSdkRuntime.getInstance().getEssentialInfo();
            Map<String, String> params = new HashMap<>();
            params.put("pack_name", info.getString("pack_name"));
            params.put("app_id", info.getString("app_id"));
            params.put("player_id", playerId);
            params.put("type", String.valueOf(loginType.getLoginType()));
            // auth_type is sent only when the type defines one, that is when it is not -1.
            if (loginType.getAuthType() != -1)
            {
                params.put("auth_type", String.valueOf(loginType.getAuthType()));
            }
            // The request is started from the main handler, and its reply reaches the callback's
            // onSuccess or onFailure.
            LilithSdkRuntime.getInstance().getThreadManager().getMainHandler().post(new LookUpRequest(callback, params));
            return;
        }
    }

    /**
     * Both outcomes are handed to the work executor. onSuccess runs LookUpResponseTask with the
     * body, and onFailure runs LookUpErrorTask.
     */
    static abstract class LookUpCallback
        implements HttpsEngine.ResponseCallback
    {

        /**
         * Set by LookUpRequest before sending; LookUpResponseTask stops when it is still null.
         */
        Map<String, String> params;

        @Override
        public final void onFailure(Bundle extras)
        {
            LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookUpErrorTask(this));
        }

        protected abstract void onLookUpDone();

        @Override
        public final void onSuccess(String body, Bundle extras)
        {
            LilithSdkRuntime.getInstance().getThreadManager().getExecutor().execute(new LookUpResponseTask(this, body));
        }

        final void setParams(Map<String, String> params)
        {
            this.params = params;
        }

        LookUpCallback()
        {
        }
    }

}
