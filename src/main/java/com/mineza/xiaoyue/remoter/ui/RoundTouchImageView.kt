/*
 * Image view that accepts a touch only when the first finger goes down inside a circle centred on
 * the view. Outside that circle dispatchTouchEvent returns false, so the view does not take the
 * gesture, and isShortMode picks whether the shorter or the longer side sets the diameter.
 */
package com.mineza.xiaoyue.remoter.ui

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 圆形触摸范围ImageView
 */
class RoundTouchImageView : AppCompatImageView {

    /**
     * 触摸半径判断模式：YxY正方形边长、宽X高最大边
     */
    var isShortMode = true

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                val mX = it.x
                val mY = it.y
                // 半径
                val radius = if (isShortMode) Math.min(width, height) else Math.max(width, height)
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
                    return false
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
