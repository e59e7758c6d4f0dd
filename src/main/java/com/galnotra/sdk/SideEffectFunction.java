package com.galnotra.sdk;

import com.google.android.gms.internal.zzag;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A tag-manager function that is run for its side effect: registered under functionId, it needs
 * the requiredKeys among its parameters.
 */
abstract class SideEffectFunction {

    final String functionId;

    final Set<String> requiredKeys;

    SideEffectFunction(String functionId, String... requiredKeys) {
        this.functionId = functionId;
        this.requiredKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(requiredKeys)));
    }

    public abstract void evaluateSideEffect(Map<String, zzag.zza> parameters);
}
