package com.alremex.zenrovio.bridge

import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokuikit.ui.base.presentation.BaseFragment
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel
import com.alremex.R

class RNMJTMainViewManager : ViewGroupManager<FrameLayout>() {
    var context: ThemedReactContext? = null
    private lateinit var stickerClickViewModel: MJTStickerChoiceViewModel
    private var stickerObserver: Observer<MJTStickerInfo>? = null
    private val COMMAND_CREATE = 1

    /**
     * Creates and returns the native view.
     *
     * @param reactContext The reactContext
     * @return The created view.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        var view: FrameLayout = LayoutInflater.from(reactContext).inflate(R.layout.zenrovio, null) as FrameLayout
        // Kept for later commands and event dispatch. Each new view instance overwrites it, so
        // every instance uses the latest context.
        context = reactContext
        return view
    }

    /**
     * Gets the mapping between command name and command ID.
     *
     * @return The mapping of the custom native commands.
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of(
            "create", COMMAND_CREATE
        )
    }

    /**
     * Handles commands.
     *
     * @param root The view instance for which the command is called.
     * @param commandId The command ID.
     * @param args The args used for command processing, if required.
     */
    override fun receiveCommand(root: FrameLayout, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // The first argument is the React view id that hosts the fragment. Without arguments, the
        // command is ignored.
        var reactNativeViewId = args?.getInt(0) ?: return

        // commandId arrives as the string form of the number from getCommandsMap. A non-numeric
        // string makes toInt throw.
        when (commandId?.toInt()) {
            COMMAND_CREATE -> createFragment(root, reactNativeViewId)
        }
    }


    /**
     * Creates a fragment and initializes other logic like event listeners and layout arrangement.
     */
    fun createFragment(parentLayout: FrameLayout, reactNativeViewId: Int) {
        // Scoped to the activity, so every view created in it shares one ViewModel. Each create
        // call replaces the observer of the previous one, so picks go to the latest view.
        val activity = (context?.currentActivity as FragmentActivity)
        var viewModelFactory = RTSViewModelFactory()
        stickerClickViewModel = ViewModelProvider(activity, viewModelFactory).get(MJTStickerChoiceViewModel::class.java)
        stickerObserver?.let { stickerClickViewModel.mjtStickerInfo.removeObserver(it) }
        stickerObserver = Observer<MJTStickerInfo> {
            callbackToSendSticker(it, reactNativeViewId)
        }.also { stickerClickViewModel.mjtStickerInfo.observe(activity, it) }
        setupLayout(parentLayout, reactNativeViewId)
        var zenrovioFragment = BaseFragment()
        val transaction = activity.supportFragmentManager.beginTransaction()
        // commitNow runs synchronously. The tag is the view id, so a second create on the same
        // container replaces the earlier fragment.
        transaction?.replace(reactNativeViewId, zenrovioFragment, "$reactNativeViewId")?.commitNow()
    }


    /**
     * Measures and lays out the children of the hosting view on every frame,
     * since they are not laid out automatically.
     */
    fun setupLayout(parentLayout: FrameLayout, reactNativeViewId: Int) {
        // The children of the container's parent are laid out, not the container itself. The id
        // must already exist under parentLayout.
        val view = parentLayout.findViewById<FrameLayout>(reactNativeViewId).parent as ViewGroup

        // React Native does not lay out these native children, so each one is forced to the
        // parent's measured size and placed at 0,0.
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                for (i in 0..(view.childCount - 1)) {
                    val child = view.getChildAt(i)

                    child.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            (view.measuredWidth),
                            View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.makeMeasureSpec(
                            (view.measuredHeight),
                            View.MeasureSpec.EXACTLY
                        )
                    )

                    child.layout(0, 0, child.measuredWidth, child.measuredHeight)
                }
                // Notifies global layout listeners, because no normal layout pass runs for these
                // children.
                view.viewTreeObserver.dispatchOnGlobalLayout()
                // Re-armed after 250 ms plus one frame, so the layout is reapplied roughly four
                // times a second while the hosting view is attached; a detached view holds the
                // re-arm until it is attached again.
                parentLayout.postDelayed( {
                    Choreographer.getInstance().postFrameCallback(this)
                }, 250)
            }
        })
    }

    /**
     * Gets the name of this module used to communicate from JS to Native.
     *
     * @return The name of the module
     */
    override fun getName(): String {
        // This is the name the JS side uses to find this native component.
        return "MJTMainView"
    }

    /**
     * Gets the export of this module define events to communicate with JS side.
     *
     * @return The export event.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        // The event name must match the one passed to receiveEvent in sendDataToJs.
        return MapBuilder.builder<String, Any>().put("onStickerSelected", MapBuilder.of("registrationName", "onStickerSelected")).build()
    }


    /**
     * Send data function when user clicks sticker.
     */
    fun callbackToSendSticker(
        mjtStickerInfo: MJTStickerInfo,
        reactNativeViewId: Int
    ) {
        val url = mjtStickerInfo.url
        val map = WritableNativeMap()
        map.putString("url", url)
        sendDataToJs(map, reactNativeViewId)
    }


    /**
     * Send data to the JS side.
     */
    fun sendDataToJs(
        data: WritableMap,
        reactNativeViewId: Int
    ) {
        context?.getJSModule(RCTEventEmitter::class.java)?.receiveEvent(reactNativeViewId,"onStickerSelected", data)
    }

    /**
     * Returning true stops React Native from positioning the children itself.
     */
    override fun needsCustomLayoutForChildren(): Boolean {
        return true
    }

}
