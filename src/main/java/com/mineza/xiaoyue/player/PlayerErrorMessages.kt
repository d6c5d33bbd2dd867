/*
 * User-facing error texts for the player, plus a lookup from a few numeric codes to some of them.
 */
package com.mineza.xiaoyue.player

object PlayerErrorMessages {
    const val INVALID_URL = "无效的 URL"
    const val PLAY_SOURCE_MISSING = "播放资源不存在"
    const val SERVER_REFUSED = "服务器拒绝连接"
    const val CONNECT_TIMEOUT = "连接超时"
    const val EMPTY_PLAYLIST = "空的播放列表"
    const val DISCONNECTED = "与服务器连接断开"
    const val NETWORK_ERROR = "网络异常"
    const val NOT_AUTHORIZED = "未授权，播放一个禁播的流"
    const val PLAYER_PREPARE_TIMEOUT = "播放器准备超时"
    const val READ_TIMEOUT = "读取数据超时"
    const val HARD_DECODE_FAILED = "硬解失败"
    const val UNKNOWN_ERROR = "未知错误"
    const val VIDEO_INFO_ERROR = "视频信息错误"
    const val INVALID_URL_ALT = "无效的 URL"
    const val NETWORK_TIMEOUT = "网络连接超时，请检查您的网络状态，稍后重试"
    const val NETWORK_CONNECT_ERROR = "网络连接异常，请检查您的网络状态"
    const val NETWORK_ERROR_HINT = "网络异常，请检查您的网络状态"
    const val NETWORK_CONNECT_ERROR_HINT = "网络连接异常，请检查您的网络状态"

    /**
     * Never returns null despite the nullable type. Codes 1006 to 1012 map to a text, with 1011
     * and 1012 sharing one, and any other code, e.g. 0 or 1005, yields UNKNOWN_ERROR. Constants
     * above VIDEO_INFO_ERROR are not reached by this lookup.
     */
    fun getErrorMessage(code: Int): String? {
        val message = when (code) {
            1006 -> VIDEO_INFO_ERROR
            1007 -> INVALID_URL_ALT
            1008 -> NETWORK_TIMEOUT
            1009 -> NETWORK_CONNECT_ERROR
            1010 -> NETWORK_ERROR_HINT
            1011 -> NETWORK_CONNECT_ERROR_HINT
            1012 -> NETWORK_CONNECT_ERROR_HINT
            else -> UNKNOWN_ERROR
        }
        return message
    }
}
