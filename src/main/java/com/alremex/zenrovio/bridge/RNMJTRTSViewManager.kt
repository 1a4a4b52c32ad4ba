/*
 * Bridges an RtsFragment into a React Native FrameLayout. JS sends the "create" command with the
 * native id of a container view. That call attaches a sticker observer, starts a repeating
 * relayout of the container's parent, and commits the fragment into that container. Each sticker
 * picked in the fragment goes back to JS as an onStickerSelected event carrying its url. The
 * "message" prop sends a search keyword to the current fragment, so it has no effect until create
 * has run.
 */
package com.alremex.zenrovio.bridge

import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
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
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.zenrovio.mojitokcore.schema.event.MJTStickerInfo
import com.zenrovio.mojitokuikit.ui.rts.presentation.RtsFragment
import com.zenrovio.mojitokuikit.viewmodel.MJTStickerChoiceViewModel
import com.alremex.R

/**
 * Hosts an RtsFragment inside a React Native view. The manager keeps one fragment and one
 * context, so the most recent "create" and view instance win.
 */
class RNMJTRTSViewManager: ViewGroupManager<FrameLayout>() {

    private var _fragment: RtsFragment? = null
    private lateinit var stickerClickViewModel: MJTStickerChoiceViewModel
    private var stickerObserver: Observer<MJTStickerInfo>? = null
    var context: ThemedReactContext? = null

    private val COMMAND_CREATE = 1

    /**
     * The first element of args is the container's view id. With no args the command is dropped.
     * commandId is parsed as a number, which is the value "create" maps to in getCommandsMap.
     */
    override fun receiveCommand(root: FrameLayout, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        val reactNativeViewId = args?.getInt(0) ?: return
        when (commandId?.toInt()) {
            COMMAND_CREATE -> createFragment(root, reactNativeViewId)
        }
    }

    override fun getName() = "MJTRTSView"

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        // Inflating with a null root means no parent layout params are applied here. Each new view
        // instance also overwrites the shared context.
        val layout = LayoutInflater.from(reactContext).inflate(R.layout.zenrovio, null) as FrameLayout

        context = reactContext

        return layout
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of("create", COMMAND_CREATE)
    }

    fun createFragment(parentLayout: FrameLayout, reactNativeViewId: Int) {
        // The cast requires the React context's current activity to be a FragmentActivity.
        val activity = context?.currentActivity as FragmentActivity
        val viewModelFactory = RTSViewModelFactory()

        // Scoped to the activity, so every fragment in that activity reports picks through this
        // one ViewModel. The observer of an earlier create is replaced, so picks go to the latest view.
        stickerClickViewModel = ViewModelProvider(activity, viewModelFactory)[MJTStickerChoiceViewModel::class.java]

        // Removing the earlier observer first keeps a repeated create from registering two
        // observers on the same LiveData.
        stickerObserver?.let { stickerClickViewModel.mjtStickerInfo.removeObserver(it) }
        stickerObserver = Observer<MJTStickerInfo> {
            callbackToSendSticker(it, reactNativeViewId)
        }.also { stickerClickViewModel.mjtStickerInfo.observe(activity, it) }

        // The relayout is scheduled before the commit, and its first pass runs on a later frame.
        setupLayout(parentLayout, reactNativeViewId)
        val myFragment = RtsFragment()
        _fragment = myFragment

        Log.d("RNMJT", "fragment RTS created")

        val transaction = activity.supportFragmentManager.beginTransaction()

        transaction?.let {
            // The fragment is placed in the view whose id equals reactNativeViewId. That id
            // doubles as the fragment tag. commitNow adds it synchronously.
            transaction.replace(reactNativeViewId, myFragment, reactNativeViewId.toString()).commitNow()
        }
    }

    fun setupLayout(parentLayout: FrameLayout, reactNativeViewId: Int) {
        val view = parentLayout.findViewById<FrameLayout>(reactNativeViewId)
        // The parent of the container is relaid out, not the container itself. Every child is
        // forced to the parent's measured size. Each call starts another repeating callback.
        val parent = view.parent as ViewGroup

        Choreographer.getInstance().postFrameCallback(FrameRelayoutCallback(parent, view))
    }

    /**
     * Registers onStickerSelected as a direct event, so JS receives it through the prop of the
     * same name.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put("onStickerSelected", MapBuilder.of("registrationName", "onStickerSelected"))
            .build()
    }

    fun callbackToSendSticker(mjtStickerInfo: MJTStickerInfo, reactNativeViewId: Int) {
        val url = mjtStickerInfo.url

        val writableMap = WritableNativeMap()
        writableMap.putString("url", url)
        sendDataToJs(writableMap, reactNativeViewId)
    }

    fun sendDataToJs (data: WritableMap, reactNativeViewId: Int) {
        // If no view instance has been created yet, context is null and the event is silently
        // dropped.
        context
            ?.getJSModule(RCTEventEmitter::class.java)
            ?.receiveEvent(
                reactNativeViewId,
                "onStickerSelected",
                data
            )
    }

    @ReactProp(name = "message")
    fun setKeyword(_layout: FrameLayout, keyword: String?) {
        // A null keyword is sent as an empty search. Before create has run, no search happens at
        // all.
        _fragment?.let {
            keyword?.let {
                _fragment?.searchAndUpdate(it)
            } ?: run {
                _fragment?.searchAndUpdate("")
            }
        }
    }
}
