/*
 * Shows a one-off guide layout; any touch closes it, and closing clears the Settings flag that
 * makes the remote screen start it.
 */
package com.mineza.xiaoyue.remoter.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import com.mineza.xiaoyue.common.Settings
import com.mineza.xiaoyue.remoter.R

class IntroControlActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_control)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        finish()
        return true
    }

    /**
     * Clearing the flag in finish() covers any close that goes through it, the touch handler
     * included.
     */
    override fun finish() {
        Settings.instance.isIntroRemoteControl = false
        super.finish()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent: Intent = Intent(context, IntroControlActivity::class.java)
            // Lets launch work from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
