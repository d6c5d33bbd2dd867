/*
 * Turns engine codes into display text. Error codes and network-quality levels map through when
 * tables, while the camera, mute and offline helpers each pick one of two Chinese messages from a
 * flag or reason.
 */
package io.agora

object AgoraUtils {
    const val ERR_MSG_INVALID_CHANNEL_NAME = "无效的频道名"
    const val ERR_MSG_INVALID_VENDOR_KEY = "无效的 App ID"
    const val ERR_MSG_LOAD_MEDIA_ENGINE = "加载媒体引擎失败"
    const val ERR_MSG_LOOKUP_CHANNEL_REJECTED = "查找频道失败，意味着服务器主动拒绝了请求"
    const val ERR_MSG_OPEN_CHANNEL_REJECTED = "加入频道失败，意味着媒体服务器主动拒绝了请求"
    const val ERR_MSG_START_CALL = "打开本地音视频设备、启动通话失败"
    const val ERR_MSG_START_CAMERA = "打开本地摄像头失败"
    private const val MSG_OFFLINE_QUIT = "用户主动离开"
    private const val MSG_OFFLINE_DROPPED = "因过长时间收不到对方数据包，超时掉线"

    fun getErrorMessage(err: Int): String {
        // Only five codes have messages; any other value comes back as its decimal text, so 17
        // returns "17".
        return when (err) {
            101 -> ERR_MSG_INVALID_VENDOR_KEY
            102 -> ERR_MSG_INVALID_CHANNEL_NAME
            1001 -> ERR_MSG_LOAD_MEDIA_ENGINE
            1002 -> ERR_MSG_START_CALL
            1003 -> ERR_MSG_START_CAMERA
            else -> "$err"
        }
    }

    fun getCloseCameraMessage(muted: Boolean): String {
        return if (muted) "该用户已关闭摄像头" else "该用户已重新打开摄像头"
    }

    fun getMuteMessage(muted: Boolean): String {
        return if (muted) "该用户已静音" else "该用户已取消静音"
    }

    fun getNetworkQualityMessage(quality: Int): String {
        return when (quality) {
            4 -> "QUALITY_BAD"
            6 -> "QUALITY_DOWN"
            1 -> "QUALITY_EXCELLENT"
            2 -> "QUALITY_GOOD"
            3 -> "QUALITY_POOR"
            0 -> "QUALITY_UNKNOWN"
            5 -> "QUALITY_VBAD"
            else -> "UNKNOWN"
        }
    }

    fun getOfflineMessage(reason: Int): String {
        // Only reason 0 counts as leaving on purpose; every other reason reports a timeout drop.
        return if (reason == 0) MSG_OFFLINE_QUIT else MSG_OFFLINE_DROPPED
    }
}
