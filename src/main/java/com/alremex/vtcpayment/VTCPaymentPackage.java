/*
 * Gives React Native one native module, a VTCPaymentPackageModule, and no view managers.
 */
package com.alremex.vtcpayment;

import android.view.View;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;
import java.util.Collections;
import java.util.List;

/** Registers VTCPaymentPackageModule with React Native. */
public class VTCPaymentPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module on each call, built on the given context.
        return Collections.singletonList(new VTCPaymentPackageModule(reactContext));
    }

    @Override
    public List<ViewManager<? extends View, ? extends ReactShadowNode<?>>> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package has no native views.
        return Collections.emptyList();
    }
}
