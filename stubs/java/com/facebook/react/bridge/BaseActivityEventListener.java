/*
 * Stand-in for React Native (the host program that loads this code). Its real bridge runs on native
 * libraries that no JVM here can load, so this folder holds only the types and members the project
 * calls, doing their plain work in Java. Not React Native itself.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** An ActivityEventListener that ignores everything unless a subclass overrides it. */
public class BaseActivityEventListener implements ActivityEventListener {
    /** The older form without the activity. */
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
