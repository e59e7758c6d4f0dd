// Stand-in for Google Play services' com.google.android.gms.common.api.Api (the API descriptor
// with its client builder zza and client type zzb); billing is not rebuilt, so this only lets the
// project's WalletClientFactory build a client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.zzf;

public final class Api {

    private Api() {
    }

    /** Builds the client of an API from its options and connection listeners. */
    public abstract static class zza {
        public abstract zzb zza(Context context, Looper looper, zzf clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener);
    }

    /** A client built by {@link zza}. */
    public interface zzb {
    }
}
