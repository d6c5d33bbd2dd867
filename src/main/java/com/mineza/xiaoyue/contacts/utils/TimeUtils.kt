/*
 * Chat time helper. isToday compares year and day of year in the default time zone, so 23:59
 * yesterday and 00:01 today count as different days.
 */
package com.mineza.xiaoyue.contacts.utils

import java.util.Calendar

/**
 * 聊天时间工具
 */
object TimeUtils {

    /**
     * 毫秒时间戳是否在本地时区的今天
     */
    @JvmStatic
    fun isToday(timeMillis: Long): Boolean {
        val now = Calendar.getInstance()
        val time = Calendar.getInstance()
        time.timeInMillis = timeMillis
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
    }
}
