/*
 * Holds shared constants: relation status values, an input length limit, HTTP status codes, page
 * addresses, speech recording states with their user messages, type keys and a join delimiter.
 */
package com.mineza.xiaoyue.common

object AppConstants {
    const val STATUS_FRIEND = "friend"
    const val STATUS_REGISTERED = "registered"
    const val STATUS_UNREGISTERED = "unregistered"
    const val STATUS_APPLIED = "applied"
    const val STATUS_INVITED = "invited"
    const val STATUS_INIT = "init"
    const val STATUS_ADDED = "added"
    const val STATUS_REJECTED = "rejected"

    const val MAX_INPUT_LENGTH = 40
    /**
     * Standard HTTP status codes for forbidden and not found.
     */
    const val HTTP_FORBIDDEN = 403
    const val HTTP_NOT_FOUND = 404

    const val TERMS_URL = "http://www.vendor.example/invention/terms.html"
    const val PRIVACY_URL = "http://www.vendor.example/invention/private.html"
    const val HOME_URL = "http://www.vendor.example/mobile/index.html"
    const val INSTRUCTIONS_URL = "http://www.vendor.example/invention/instructions.html"

    /**
     * The three speech states are plain ints, 0 to 2, compared by value.
     */
    const val SPEECH_STATE_IDLE = 0 //初始状态
    const val SPEECH_STATE_RECORDING = 1 //录音状态
    const val SPEECH_STATE_DONE = 2 //录音完成状态

    const val MSG_RECORD_TOO_SHORT = "录音时间太短，无法识别"
    const val MSG_NOT_UNDERSTOOD = "不好意思 我没听懂"

    const val KEY_TYPE_SHORT = "type_short"
    const val KEY_TYPE_CANCEL = "type_cancel"

    /**
     * 用于拼接字符串使用
     */
    const val DELIMITER = "&BFTV&"
}
