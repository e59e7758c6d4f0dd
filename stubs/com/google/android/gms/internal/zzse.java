// Stand-in for Google Play services' com.google.android.gms.internal.zzse (the Wallet API client);
// billing is not rebuilt: it keeps what it was built with and connects to nothing.
package com.google.android.gms.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzf;

/**
 * Only keeps its constructor arguments in public fields; in this stub nothing connects, calls the
 * listeners or uses the context and looper.
 */
public class zzse implements Api.zzb {

    public final Context context;
    public final Looper looper;
    public final zzf clientSettings;
    public final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    public final GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    public final int environment;
    public final int theme;
    public final boolean useGoogleWallet;

    public zzse(Context context, Looper looper, zzf clientSettings,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener,
            int environment, int theme, boolean useGoogleWallet) {
        this.context = context;
        this.looper = looper;
        this.clientSettings = clientSettings;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.environment = environment;
        this.theme = theme;
        this.useGoogleWallet = useGoogleWallet;
    }
}
