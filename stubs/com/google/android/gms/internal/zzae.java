// Stand-in for Google Play services' com.google.android.gms.internal.zzae (the tag manager's
// function parameter keys); only the keys the data-layer-write function reads.
package com.google.android.gms.internal;

public enum zzae {
    VALUE,
    CLEAR_PERSISTENT_DATA_LAYER_PREFIX
}
