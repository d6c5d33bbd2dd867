/*
 * Turns button taps and touch-pad gestures into key codes and hands each one to the KeyRemoter set
 * by setRemoter, calling SoundManager.play first. onViewCreated wires every id in keys to onClick
 * and feeds touch-pad events to a GestureDetector, and doKeyboardSwitch swaps which panel is
 * visible.
 */
package com.mineza.xiaoyue.remoter.ui

import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.veltetia.util.Debug
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.remoter.R
import com.mineza.xiaoyue.remoter.SoundManager
import com.mineza.xiaoyue.remoter.key.KeyCode
import com.mineza.xiaoyue.remoter.key.KeyRemoter

/**
 * TV遥控器按键面板：方向键/触控板两种模式，每次按键发送一帧按键消息并播放按键音
 */
class RemoteControlFragment : BaseFragment(), View.OnClickListener {

    private var keyRemoter: KeyRemoter? = null
    private var soundManager: SoundManager? = null
    /** 触控板模式 */
    private var touchMode = false

    /** 按键 id 与键值 */
    private val keys = mapOf(
            R.id.power to KeyCode.POWER,
            R.id.home to KeyCode.HOME,
            R.id.menu to KeyCode.MENU,
            R.id.back to KeyCode.BACK,
            R.id.volumeUp to KeyCode.VOLUME_UP,
            R.id.volumeDown to KeyCode.VOLUME_DOWN,
            R.id.biu to KeyCode.BIU,
            R.id.up to KeyCode.UP,
            R.id.down to KeyCode.DOWN,
            R.id.left to KeyCode.LEFT,
            R.id.right to KeyCode.RIGHT,
            R.id.ok to KeyCode.OK)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tv_control, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs an attached context. A new SoundManager is created each time the view is created,
        // and it is released in onDestroy.
        soundManager = SoundManager(context!!).apply { init() }
        // Only ids present in this layout get the listener; a missing view is skipped.
        keys.keys.forEach { id -> view?.findViewById<View>(id)?.setOnClickListener(this) }
        val detector = GestureDetector(context, TouchPadListener())
        // The touch listener returns the detector's answer, so gestures the detector handles
        // consume the touch.
        view?.findViewById<View>(R.id.touchPad)?.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    override fun onDestroy() {
        super.onDestroy()
        soundManager?.release()
    }

    /**
     * Until this is called, presses still play the sound but send nothing.
     */
    fun setRemoter(remoter: KeyRemoter) {
        keyRemoter = remoter
    }

    /** 方向键与触控板切换 */
    fun doKeyboardSwitch() {
        // The first call shows the touch pad and hides the d-pad, and the next call reverses that.
        // Before onCreateView the view is null and only the flag changes.
        touchMode = !touchMode
        view?.findViewById<View>(R.id.dpad)?.visibility = if (touchMode) View.GONE else View.VISIBLE
        view?.findViewById<View>(R.id.touchPad)?.visibility = if (touchMode) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // A view missing from keys, or a null view, does nothing.
        keys[v?.id]?.let { sendKey(it) }
    }

    private fun sendKey(keyCode: Int) {
        Debug.out("RemoteControlFragment.sendKey: $keyCode")
        soundManager?.play()
        // One frame per press.
        keyRemoter?.sendKey(keyCode, KeyEvent.ACTION_DOWN)
    }

    /** 触控板：滑动发送方向键，轻点发送 OK */
    private inner class TouchPadListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true here lets GestureDetector go on to report the tap and the fling.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            sendKey(KeyCode.OK)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            // The larger axis wins: dx 120 and dy -30 send RIGHT, dx 10 and dy -80 send UP, and
            // equal magnitudes go vertical.
            sendKey(if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) KeyCode.RIGHT else KeyCode.LEFT
            } else {
                if (dy > 0) KeyCode.DOWN else KeyCode.UP
            })
            return true
        }
    }
}
