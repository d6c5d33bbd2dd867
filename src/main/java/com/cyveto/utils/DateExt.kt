/*
 * Adds formatDateTime extensions to nullable Date and Long, both delegating to DateUtils.
 */
package com.cyveto.utils

import java.util.Date

/** 日期时间格式化（DateUtils.formatDateTime），null 时返回 null。 */
fun Date?.formatDateTime(): String? = this?.let { DateUtils.formatDateTime(it) }

fun Long?.formatDateTime(): String? = this?.let { DateUtils.formatDateTime(it) }
