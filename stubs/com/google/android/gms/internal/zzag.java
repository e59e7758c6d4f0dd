// Stand-in for Google Play services' com.google.android.gms.internal.zzag (the tag manager's value
// type zza): a zza wraps one value, which may be a list or map holding further values.
package com.google.android.gms.internal;

public final class zzag {

    private zzag() {
    }

    public static final class zza {

        /** A string, number, boolean, List or Map (whose items may be zza too), or null. */
        public final Object value;

        public zza(Object value) {
            this.value = value;
        }
    }
}
