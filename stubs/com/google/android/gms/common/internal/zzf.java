// Stand-in for Google Play services' com.google.android.gms.common.internal.zzf (the client
// settings handed to a client builder); billing is not rebuilt, so it carries nothing.
package com.google.android.gms.common.internal;

public class zzf {
}
