/*
 * Runs as a side-effect function, handing the DATA_LAYER_WRITE name and the value key to the
 * superclass. Each evaluation first pushes every map found in the value parameter's list into the
 * DataLayer. It then passes the clear-prefix parameter, when present, to dataLayer.a, so pushes
 * always happen before that call.
 */
package com.galnotra.sdk;

import com.google.android.gms.internal.zzad;
import com.google.android.gms.internal.zzae;
import com.google.android.gms.internal.zzag;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.zzdf;

import java.util.List;
import java.util.Map;

/**
 * Pushes the maps listed under the value key into the data layer and clears the
 * persistent entries under the given prefix.
 */
final class DataLayerWriteFunction extends SideEffectFunction {
    private static final String functionName = zzad.DATA_LAYER_WRITE.toString();
    private static final String valueKey = zzae.VALUE.toString();
    private static final String clearPrefixKey = zzae.CLEAR_PERSISTENT_DATA_LAYER_PREFIX.toString();
    /**
     * Supplied at construction; every push and every prefix call from this function goes to this
     * one instance.
     */
    private final DataLayer dataLayer;

    public DataLayerWriteFunction(DataLayer dataLayer) {
        super(functionName, valueKey);
        this.dataLayer = dataLayer;
    }

    /**
     * Applies the same checks as the clear step at the end of evaluateSideEffect: null, the
     * zzdf.zzHz() object, or a string that is the same object zzdf.zzHE() returns all return
     * before dataLayer is touched.
     */
    private void clearDataLayerKey(zzag.zza keyMaybe) {
        if (keyMaybe == null || keyMaybe == zzdf.zzHz()) {
            return;
        }
        String keyString = zzdf.zzg(keyMaybe);
        if (keyString == zzdf.zzHE()) {
            return;
        }
        dataLayer.a(keyString);
    }

    private void pushDataLayerMaps(zzag.zza valueMaybe) {
        if (valueMaybe == null || valueMaybe == zzdf.zzHz()) {
            return;
        }
        Object mapsObject = zzdf.zzl(valueMaybe);
        if (mapsObject instanceof List) {
            for (Object mapObject : (List) mapsObject) {
                if (mapObject instanceof Map) {
                    Map<String, Object> rawMap = (Map<String, Object>) mapObject;
                    dataLayer.push(rawMap);
                }
            }
        }
    }

    @Override
    public final void evaluateSideEffect(Map<String, zzag.zza> parameters) {
        // A missing key, or the zzdf.zzHz() object, skips only the push step; the clear step below
        // still runs.
        zzag.zza valueCandidate = parameters.get(valueKey);
        if (valueCandidate != null && valueCandidate != zzdf.zzHz()) {
            Object objectCandidate = zzdf.zzl(valueCandidate);
            // A value that isn't a List is ignored, and list elements that aren't Maps are
            // skipped, so a list such as [map, "x", map] pushes two maps in list order.
            if (objectCandidate instanceof List) {
                for (Object mapCandidate : (List) objectCandidate) {
                    if (mapCandidate instanceof Map) {
                        Map<String, Object> typedMap = (Map<String, Object>) mapCandidate;
                        dataLayer.push(typedMap);
                    }
                }
            }
        }
        // Reached even when nothing was pushed, so a call carrying only the prefix parameter still
        // gets to dataLayer.a.
        zzag.zza clearPrefixCandidate = parameters.get(clearPrefixKey);
        if (clearPrefixCandidate == null || clearPrefixCandidate == zzdf.zzHz()) {
            return;
        }
        String clearPrefixString = zzdf.zzg(clearPrefixCandidate);
        // Compared by reference, not with equals, against the object zzdf.zzHE() returns.
        if (clearPrefixString == zzdf.zzHE()) {
            return;
        }
        dataLayer.a(clearPrefixString);
    }
}
