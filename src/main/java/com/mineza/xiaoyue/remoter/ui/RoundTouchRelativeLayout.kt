/*
 * Relative layout that, like RoundTouchImageView, drops a gesture whose first touch lands outside
 * a circle centred on the view. Here the diameter is always the shorter side. The class is open so
 * other layouts can extend it.
 */
package com.mineza.xiaoyue.remoter.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * 圆形触摸范围RelativeLayout
 */
open class RoundTouchRelativeLayout : RelativeLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                val mX = it.x
                val mY = it.y
                // 半径
                val radius = Math.min(width, height)
                val r = radius / 2
                // 中心点
                val cX = width / 2
                val cY = height / 2
                // 点到圆心的距离  Math.abs()取差值的绝对值
                val x1 = Math.abs(cX - mX).toDouble()
                val y1 = Math.abs(cY - mY).toDouble()
                // 到圆心的距离  sqrt开平方根
                val c = Math.sqrt(x1 * x1 + y1 * y1).toInt()
                if (c - r > 0) {
                    // Returning false on ACTION_DOWN means the later events of that gesture are
                    // not sent here, and the children get none of it either.
                    return false
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
