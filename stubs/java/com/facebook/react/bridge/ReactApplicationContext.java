/*
 * Stand-in for React Native (the host program that loads this code). Its real bridge runs on native
 * libraries that no JVM here can load, so this folder holds only the types and members the project
 * calls, doing their plain work in Java. Not React Native itself.
 */
package com.facebook.react.bridge;

import android.content.Context;

/** The application-wide ReactContext that packages and modules get. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
