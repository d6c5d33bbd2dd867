/*
 * Counts up once per second on a background interval and delivers each tick to a listener on the
 * Android main thread until maxSeconds is reached, then cancels itself and reports finish. start
 * and stop share the subscription, seconds and isRunning fields. start cancels any running
 * interval before resetting, so a second call restarts from zero instead of running two timers. A
 * separate one-shot countdown runs a callback after a delay and keeps its own subscription, which
 * stop does not touch.
 */
package com.veltetia.upnp

import com.veltetia.util.Debug
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**设置计时器上限, 单位 秒
 * @param maxSeconds : 计时上限
 * @param listener : 监听 */
class TickManager(private val maxSeconds: Long = 30L, private var listener: OnTickListener? = null) {

    private var subscription : Subscription? = null
    var isRunning :Boolean = false
    private var seconds :Long = 0 // 调用start开始计时

    /**开始计时*/
    fun start(){
        // Cancel the earlier interval first, so its ticks cannot keep incrementing the shared
        // seconds counter after the restart.
        unsubscribe()
        seconds = 0L
        isRunning = true

        if (listener != null) {
            listener!!.onStart()
        }

        // The emitted index is only null-checked in onNext; the count comes from the seconds
        // field, which start and stop reset.
        subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long>(){
                    override fun onNext(t: Long?) {
                        Debug.out("onTick: t ---> $t")
                        if (t != null) {
                            // Example with maxSeconds 3: the first two ticks call onTick(1,3) and
                            // onTick(2,3), and the third makes seconds 3, so it unsubscribes and
                            // calls onFinish. onTick never receives tick equal to total, and a
                            // maxSeconds of 0 or 1 finishes on the first tick.
                            seconds += 1
                            if (seconds<maxSeconds) {
                                isRunning = true
                                if (listener != null) {
                                    listener!!.onTick(seconds, maxSeconds)
                                }
                            } else {
                                // Unsubscribing here ends the interval, so no further onNext
                                // follows onFinish.
                                unsubscribe()
                                isRunning = false
                                if (listener != null) {
                                    listener!!.onFinish()
                                }
                            }
                        }
                    }

                    // On error the listener gets no callback; only the running flag is cleared.
                    override fun onError(e: Throwable?) {
                        Debug.printStackTrace(e)
                        isRunning = false
                    }

                    override fun onCompleted() {
                    }
                })
    }

    /**停止计时
     * stop()是直接停止并重置, 不会调用onFinish方法 */
    fun stop(){
        // Resets and calls onStop even when nothing is running; a pending countdown keeps running.
        unsubscribe()
        seconds = 0L
        isRunning = false
        if (listener != null) {
            listener!!.onStop()
        }
    }

    private fun unsubscribe(){
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
    }

    private var countDownSubscription: Subscription? = null// 倒计时器
    /** 倒计时 delaySeconds 秒后在主线程执行 run */
    fun startCountDown (delaySeconds: Long = 20L, run: () -> Unit) {
        // A new countdown replaces the pending one, so only the latest run callback fires.
        if (countDownSubscription != null && !countDownSubscription!!.isUnsubscribed) {
            countDownSubscription!!.unsubscribe()
        }
        countDownSubscription = Observable.timer(delaySeconds,
                TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { run() }
    }

    /**回调接口*/
    interface OnTickListener{
        fun onStart()
        fun onTick(tick: Long, total: Long)
        fun onFinish()
        fun onStop()
    }

}
