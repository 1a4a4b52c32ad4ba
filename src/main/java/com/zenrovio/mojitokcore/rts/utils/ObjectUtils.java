/*
 * Static null-and-emptiness checks for strings, collections and maps, plus a map lookup that falls
 * back to a default when the stored value is null.
 */
package com.zenrovio.mojitokcore.rts.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ObjectUtils {
    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Returns true if any argument is null or is an empty String, List or Map. An argument of any
     * other type, even a non-empty Set, throws IllegalArgumentException, unless an earlier
     * argument has already returned true.
     */
    public static boolean hasEmptyValue(Object... values) {
        if (Arrays.asList(values).contains(null)) return true;

        for (Object value : values) {
            boolean unusable;

            if (value instanceof String) {
                unusable = isEmptyString((String) value);
            } else if (value instanceof List<?>) {
                unusable = isEmptyCollection((List<?>) value);
            } else if (value instanceof Map<?, ?>) {
                unusable = isEmptyMap((Map<?, ?>) value);
            } else { // Not supported.
                throw new IllegalArgumentException();
            }

            if (unusable) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean hasNull(Object... values) {
        return Arrays.asList(values).contains(null);
    }

    public static <K, V> V getOrDefaultValue(Map<K, V> from, K key, V defaultValue) {
        // getOrDefault only covers a missing key; the null check also turns an explicit null
        // mapping into defaultValue, e.g. {a=null} with key a gives the default.
        V value = from.getOrDefault(key, defaultValue);
        return value == null ? defaultValue : value;
    }
}
