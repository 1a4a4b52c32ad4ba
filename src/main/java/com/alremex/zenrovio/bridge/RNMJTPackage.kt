/*
 * Registers one native module and two view managers with React Native; each call builds new
 * instances, so no state is shared between the lists it returns.
 */
package com.alremex.zenrovio.bridge

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class RNMJTPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(RNZenrovio(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<out View, out ReactShadowNode<*>>> {
        // RNMJTMainViewManager is reached from JS under the name MJTMainView.
        return listOf(RNMJTMainViewManager(), RNMJTRTSViewManager())
    }
}
