// Stand-in for Google Play services' com.google.android.gms.internal.zzad (the tag manager's
// function names); only the data-layer-write function is used.
package com.google.android.gms.internal;

public enum zzad {
    DATA_LAYER_WRITE
}
