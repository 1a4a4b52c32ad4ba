package com.zenrovio.mojitokuikit.ui.base.presentation

import android.view.MotionEvent
import android.view.View

/**
 * This stateless object is shared by every view that installs it as its touch listener.
 */
object ConsumeTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // 이 리스너가 이 터치 이벤트를 소비했음을 알리며,
        // 더 이상 다른 View나 Activity로 전달하지 않습니다.
        return true
    }
}
