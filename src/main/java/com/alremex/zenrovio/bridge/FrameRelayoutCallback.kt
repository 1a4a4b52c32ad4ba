package com.alremex.zenrovio.bridge

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup

// Measures and lays out the children of the view by hand, then schedules itself again after 250 ms
// while the hosting view is attached.
class FrameRelayoutCallback(private val view: ViewGroup, private val host: View): Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // EXACTLY specs force each child to the parent's measured size.
            child.measure(
                View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
            )

            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        }

        // Fires global-layout listeners as if a normal layout pass had run.
        view.viewTreeObserver.dispatchOnGlobalLayout()

        // Each repeat waits at least 250 ms and then runs on the next frame. A detached host holds
        // the repeat until it is attached again.
        host.postDelayed({
            Choreographer.getInstance().postFrameCallback(this)
        }, 250)
    }
}
