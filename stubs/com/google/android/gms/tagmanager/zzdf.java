// Stand-in for Google Play services' com.google.android.gms.tagmanager.zzdf (the tag manager's
// value conversions): zza values to plain objects and strings, with the "no value" defaults.
package com.google.android.gms.tagmanager;

import com.google.android.gms.internal.zzag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class zzdf {

    private static final zzag.zza DEFAULT_VALUE = new zzag.zza(null);

    /** Its own instance, so a real empty string is never taken for it. */
    private static final String DEFAULT_STRING = new String("");

    private zzdf() {
    }

    /** The value that stands for "no value". */
    public static zzag.zza zzHz() {
        return DEFAULT_VALUE;
    }

    /** The string that stands for "no string". */
    public static String zzHE() {
        return DEFAULT_STRING;
    }

    /** The value as a string, or zzHE() when it is missing or is a list or map. */
    public static String zzg(zzag.zza value) {
        Object object = zzl(value);
        if (object == null || object instanceof List || object instanceof Map) {
            return DEFAULT_STRING;
        }
        return object.toString();
    }

    /** The value as a plain object: lists and maps are copied with their items unwrapped. */
    public static Object zzl(zzag.zza value) {
        return value == null ? null : unwrap(value.value);
    }

    private static Object unwrap(Object object) {
        if (object instanceof zzag.zza) {
            return unwrap(((zzag.zza) object).value);
        }
        if (object instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) object) {
                list.add(unwrap(item));
            }
            return list;
        }
        if (object instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                map.put(unwrap(entry.getKey()), unwrap(entry.getValue()));
            }
            return map;
        }
        return object;
    }
}
