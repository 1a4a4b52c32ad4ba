/*
 * Stand-in for React Native (the host program that loads this code). Its real bridge runs on native
 * libraries that no JVM here can load, so this folder holds only the types and members the project
 * calls, doing their plain work in Java. Not React Native itself.
 */
package com.facebook.react;

import android.view.View;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;
import java.util.List;

/** What an app lists to give the host its native modules and view managers. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager<? extends View, ? extends ReactShadowNode<?>>> createViewManagers(ReactApplicationContext reactContext);
}
