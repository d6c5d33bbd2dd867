/*
 * Reports whether the calling thread is the one running the main Looper.
 */
package com.mineza.xiaoyue.player.looper

import android.os.Looper

object MainThreadChecker {
    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread === Thread.currentThread()
    }
}
