/*
 * Follows a vertical finger drag over the preview. Taps and small movements stay with the
 * children, and the container takes over the gesture once it passes the touch slop. Each move
 * offsets and scales the first child and reports the offset, scale and drag fraction to the
 * listener. On lift, either the listener is told to release or the child animates back to rest.
 * The releasing flag, set from outside, shuts out touches entirely.
 */
package com.meltatec.sdk.ui.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * Drag-to-dismiss container of the image preview: a vertical drag moves and shrinks its first
 * child; letting go past a sixth of the height releases, otherwise the child springs back.
 */
class PreviewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnDragChangeListener {
        fun onDragChange(dy: Int, scale: Float, fraction: Float)
        fun onRelease()
    }

    /**
     * Distance in pixels that a move must exceed before the drag is taken from the children.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnDragChangeListener? = null
    private var releasing = false
    private var downY = 0f
    /**
     * Last drag offset, kept for the decision on lift and reset to 0 after each gesture.
     */
    private var dy = 0

    fun setOnDragChangeListener(listener: OnDragChangeListener) {
        this.listener = listener
    }

    /**
     * While true (during the open and close animations) touches are not handled.
     */
    fun setReleasing(releasing: Boolean) {
        this.releasing = releasing
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (releasing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            // Returning true steals the gesture: the child gets ACTION_CANCEL, and later moves
            // arrive in onTouchEvent, measured from the same downY.
            MotionEvent.ACTION_MOVE -> return abs(ev.rawY - downY) > touchSlop
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (releasing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            // rawY is screen-based, so the offset stays correct while the child itself is moving.
            MotionEvent.ACTION_MOVE -> drag((ev.rawY - downY).toInt())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Example: on a container 1200 px tall the threshold is 200 px, so a 250 px drag
                // releases and a 150 px drag springs back.
                if (abs(dy) > height / 6) {
                    listener?.onRelease()
                } else {
                    getChildAt(0)?.animate()?.translationY(0f)?.scaleX(1f)?.scaleY(1f)?.start()
                    listener?.onDragChange(0, 1f, 0f)
                }
                dy = 0
            }
        }
        return true
    }

    private fun drag(dy: Int) {
        this.dy = dy
        // Example: dy = -300 on a height of 1200 gives fraction 0.25 and scale 0.875. Fraction is
        // capped at 1, so the scale never drops below 0.5. The zero-height check covers a drag
        // before layout.
        val fraction = if (height == 0) 0f else min(1f, abs(dy) / height.toFloat())
        val scale = 1f - fraction * 0.5f
        getChildAt(0)?.let {
            it.translationY = dy.toFloat()
            it.scaleX = scale
            it.scaleY = scale
        }
        listener?.onDragChange(dy, scale, fraction)
    }
}
