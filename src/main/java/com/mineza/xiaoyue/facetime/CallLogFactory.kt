/*
 * Builds a CallLog for an incoming, outgoing or missed call and saves it. Each record gets the
 * number, the current epoch millis as a string and a status code of "0", "1" or "2" for those
 * three cases. Its type is "1" when isMobileNumber accepts the number and "0" otherwise. All three
 * creators go through saveCallLog, which finishes the record, announces it on the default EventBus
 * and uploads it; the upload result is only logged. A null number returns null, and nothing is
 * saved or posted.
 */
package com.mineza.xiaoyue.facetime

import com.veltetia.util.Debug
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.cache.CacheData
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

/*
 * 通话记录工厂
 */
object CallLogFactory {

/**
 * 判断是否为手机号码
 */
fun isMobileNumber(num: String?): Boolean =
    num != null && num.length == 11 && num.startsWith("1")

fun createIncomingLog(num: String?): CallLog? {
    if (num != null) {
        val callLog = CallLog()
        callLog.num = num
        callLog.time = System.currentTimeMillis().toString()
        callLog.status = "0"
        callLog.type = if (isMobileNumber(num)) "1" else "0"
        saveCallLog(callLog)
        return callLog
    }
    return null
}

fun createOutgoingLog(num: String?): CallLog? {
    if (num != null) {
        val callLog = CallLog()
        callLog.num = num
        callLog.time = System.currentTimeMillis().toString()
        callLog.status = "1"
        callLog.type = if (isMobileNumber(num)) "1" else "0"
        saveCallLog(callLog)
        return callLog
    }
    return null
}

fun createMissedLog(num: String?): CallLog? {
    if (num != null) {
        val callLog = CallLog()
        callLog.num = num
        callLog.time = System.currentTimeMillis().toString()
        callLog.status = "2"
        callLog.type = if (isMobileNumber(num)) "1" else "0"
        saveCallLog(callLog)
        return callLog
    }
    return null
}

/**
 * The event is posted before the upload is queued, so subscribers see the new log even if the
 * network call later fails.
 */
private fun saveCallLog(callLog: CallLog?) {
    if (callLog != null) {
        // 填充备注
        var remark = CacheData.instance
            .findRemark(callLog.num)
        // With no cached remark for the number, the remark is an empty string rather than null.
        callLog.remark = if (remark != null) remark.remark else ""
        callLog.count = "1"

        // 通知新增通话记录
        EventBus.getDefault().post(AddCallLogEvent(callLog))

        // The upload is asynchronous, and none of its callbacks change the returned CallLog.
        val api = VideoCallApi()
        api.saveCallLog(
            callLog.num!!,
            callLog.type!!,
            callLog.status!!,
            callLog.time!!
        ).enqueue(object : ApiCallback<String>() {
            override fun onSuccess(
                call: Call<StatusModel<String>>?,
                t: String?
            ) {
                Debug.out("CallLogCache.onSuccess: ---> 通话记录存储成功")
            }

            override fun onError(code: Int, errorMsg: String) {
                Debug.error("CallLogCache.onError: ---> $errorMsg")
            }

            override fun onFailure(
                call: Call<StatusModel<String>>?,
                t: Throwable?
            ) {
                Debug.error("CallLogCache.onFailure: ---> 网络异常")
            }
        })
    }
}
}
