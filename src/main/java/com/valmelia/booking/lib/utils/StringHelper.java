/*
 * Static helpers for strings: building an array from an index callback, making tags, and blank and
 * trim checks that accept null.
 */
package com.valmelia.booking.lib.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Class with static methods to work with {@link CharSequence}
 */
public class StringHelper {

    public static String[] buildArray(int size, IndexedValueProvider<String> provider) {
        // A size of 0 gives an empty array without calling the provider; a negative size throws
        // NegativeArraySizeException.
        String[] res = new String[size];
        for (int i = 0; i < size; i++) {
            res[i] = provider.valueAt(i);
        }
        return res;
    }

    public interface IndexedValueProvider<T> {

        T valueAt(int index);
    }

    // ==============   Other ============== //

    public static String tagFor(int id) {
        return "tag_" + id;
    }

    @Deprecated
    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static String classNameOf(Class<?> clazz) {
        return clazz.getName();
    }

    public static String trimToNull(String str) {
        // Null stays null; anything else is trimmed, so "  " becomes "".
        return str != null? str.trim() : null;
    }

    public static boolean anyBlank(String... params) {
        // A null array counts as blank, but an empty one does not, so calling with no arguments
        // returns false.
        if (params != null) {
            for (String param : params) {
                if (isBlank(param)) return true;
            }
            return false;
        } else {
            return true;
        }
    }
}
