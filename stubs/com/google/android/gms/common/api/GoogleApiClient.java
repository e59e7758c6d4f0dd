// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: only the
// two listener types the project passes on to a client; billing is not rebuilt.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    /** Told when a client connects. */
    public interface ConnectionCallbacks {
    }

    /** Told when a client fails to connect. */
    public interface OnConnectionFailedListener {
    }
}
