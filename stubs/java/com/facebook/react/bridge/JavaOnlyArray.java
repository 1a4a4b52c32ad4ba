/*
 * Stand-in for React Native (the host program that loads this code). Its real bridge runs on native
 * libraries that no JVM here can load, so this folder holds only the types and members the project
 * calls, doing their plain work in Java. Not React Native itself.
 */
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

/** The arguments the host hands to a view command, kept in a Java list. */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> values;

    private JavaOnlyArray(Object... values) {
        this.values = Arrays.asList(values);
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(values);
    }

    @Override
    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }
}
