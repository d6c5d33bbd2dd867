/*
 * Maps every timer value to the fixed delay it was built with, ignoring the value.
 */
package com.mineza.xiaoyue.facetime

import rx.functions.Func1

internal class DelayMapper(private val delay: Long) : Func1<Long, Long> {
    override fun call(tick: Long?): Long = getDelay(tick)

    fun getDelay(tick: Long?): Long = delay
}
