package com.alremex.example

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * Plays React Native's part for the example and the tests: it takes the packages the app lists,
 * creates their modules and view managers, calls module methods as JS would, creates and commands
 * native views, sets their props, and hands view events to onEvent as JS listeners would get them.
 */
class ReactHost(
    private val activity: FragmentActivity,
    packages: List<ReactPackage>,
    private val onEvent: (viewTag: Int, name: String, event: Map<String, Any>) -> Unit
) {
    val reactContext = ReactApplicationContext(activity.applicationContext).apply { setCurrentActivity(activity) }
    val modules = packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.name }
    val viewManagers = packages.flatMap { it.createViewManagers(reactContext) }.associateBy { it.name }

    init {
        reactContext.registerJSModule(RCTEventEmitter::class.java, object : RCTEventEmitter {
            override fun receiveEvent(targetTag: Int, eventName: String, event: WritableMap) =
                onEvent(targetTag, eventName, event.toHashMap())
        })
    }

    /** A JS call of a module's @ReactMethod. */
    fun call(module: String, method: String, vararg args: Any?) {
        val target = modules.getValue(module)
        target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
            .invoke(target, *args)
    }

    /** A native view of this component, added to container under its React tag. */
    @Suppress("UNCHECKED_CAST")
    fun createView(component: String, tag: Int, container: ViewGroup, height: Int): View {
        val manager = viewManagers.getValue(component) as ViewManager<View, *>
        val view = manager.createView(tag, ThemedReactContext(reactContext, activity))
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, height)
        return view
    }

    /** A command JS sends to a view, by the name in the manager's commands map. */
    @Suppress("UNCHECKED_CAST")
    fun command(component: String, view: View, command: String, vararg args: Any) {
        val manager = viewManagers.getValue(component) as ViewManager<View, *>
        val id = manager.commandsMap?.get(command)?.toString() ?: command
        manager.receiveCommand(view, id, if (args.isEmpty()) null else JavaOnlyArray.of(*args))
    }

    @Suppress("UNCHECKED_CAST")
    fun setProp(component: String, view: View, prop: String, value: Any?) =
        (viewManagers.getValue(component) as ViewManager<View, *>).updateProperty(view, prop, value)

    /** What React Native's activity does with a result: the modules' listeners get it. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        reactContext.onActivityResult(activity, requestCode, resultCode, data)
}
