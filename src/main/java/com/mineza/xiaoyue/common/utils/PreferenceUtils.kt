package com.mineza.xiaoyue.common.utils

/**
 * 同 Preferences
 */
typealias PreferenceUtils = Preferences
