/*
 * A WebView that passes every scroll-position change to one optional callback, after the
 * platform's own handling in onScrollChanged; setting the callback to null stops the forwarding.
 */
package com.zenrovio.mojitokuikit.ui.store

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebView : WebView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun interface ScrollCallback {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    private var scrollCallback: ScrollCallback? = null

    fun getOnScrollChangedCallback(): ScrollCallback? {
        return scrollCallback
    }

    fun setOnScrollChangedCallback(scrollCallback: ScrollCallback?) {
        this.scrollCallback = scrollCallback
    }

    /**
     * Visibility is widened to public. super runs first, so the view's own scroll state is updated
     * before the callback gets the new left/top and the previous offsets.
     */
    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollCallback?.onScrolled(l, t, oldl, oldt)
    }
}
