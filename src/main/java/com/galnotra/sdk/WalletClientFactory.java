/*
 * Creates the zzse wallet client, passing on the context, looper, settings and callbacks together
 * with the environment and theme from Wallet.WalletOptions.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.internal.zzse;
import com.google.android.gms.wallet.Wallet;

/**
 * Builds wallet clients, falling back to default options when none are given.
 */
public final class WalletClientFactory extends Api.zza {
  @Override
  public final Api.zzb zza(Context context, Looper looper, zzf clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
    // The options are cast to Wallet.WalletOptions, so any other non-null type throws
    // ClassCastException.
    return createClient(context, looper, clientSettings, (Wallet.WalletOptions) options, connectionCallbacks, onConnectionFailedListener);
  }

  private static zzse createClient(Context context, Looper looper, zzf clientSettings, Wallet.WalletOptions walletOptions, GoogleApiClient.ConnectionCallbacks connected, GoogleApiClient.OnConnectionFailedListener failed) {
    // Null options are replaced by a WalletOptions built through its byte constructor, so
    // environment and theme are still read from a real object.
    if (walletOptions == null) {
      walletOptions = new Wallet.WalletOptions((byte) 0);
    }
    return new zzse(context, looper, clientSettings, connected, failed, walletOptions.environment, walletOptions.theme, Wallet.WalletOptions.a(walletOptions));
  }
}
