/*
 * Wraps the video-call, device-link, call-log, remark and error-report requests. Every method
 * builds a string map with withMethod and adds required values with putChained and optional ones
 * with putIfNotNull. It then returns whatever apiService gives back. Four methods start from
 * altParams instead of baseParams: uuidToDeviceCode, saveDeviceRelationship, getDeviceRelationship
 * and stopVideoCallByNumber. The rest use baseParams.
 */
package com.mineza.xiaoyue.api.impl

import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.api.BaseApi
import com.mineza.xiaoyue.api.withMethod
import com.mineza.xiaoyue.common.model.AiRecommends
import com.mineza.xiaoyue.common.model.CallInfo
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.common.model.RelevanceDevice
import com.mineza.xiaoyue.common.model.Remark
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.putChained
import com.mineza.xiaoyue.common.putIfNotNull
import com.mineza.xiaoyue.im.utils.currentUid
import com.mineza.xiaoyue.im.utils.isLoggedIn
import retrofit2.Call
import rx.Observable

class VideoCallApi : BaseApi(true) {
    /**
     * 根据用户uuid获取设备号
     */
    fun uuidToDeviceCode(uuid: String): Observable<StatusModel<String>> {
        // The uuid is required and always sent. The answer arrives as a String payload through an
        // Observable.
        val params = withMethod(altParams(), "bigear.video_call.uuidToDeviceCode")
            .putChained("uuid", uuid)
        return apiService().observeString(params)
    }

    fun getCallInfoByNum(num: String): Call<StatusModel<CallInfo>> {
        val params = withMethod(baseParams(), "bigear.video_call.numtouuid")
            .putChained("num", num)
        return apiService().requestCallInfo(params)
    }

    fun getAiRecommends(): Observable<StatusModel<List<AiRecommends>>> {
        // Takes no arguments, so the request carries only the baseParams fields and the method
        // name.
        return apiService().observeAiRecommends(withMethod(baseParams(), "bigear.demands.pulldemands"))
    }

    fun saveDeviceRelationship(
        device_id: String?,
        friendlyName: String?,
        host: String?,
        manufacturer: String?,
        udn: String?,
        uuid: String?
    ): Call<StatusModel<String>> {
        // Each null argument is simply left out. With all six null, the request holds only the
        // altParams fields and the method name.
        val params = withMethod(altParams(), "bigear.video_call.saveDeviceRelationship")
            .putIfNotNull("device_id", device_id)
            .putIfNotNull("friendlyName", friendlyName)
            .putIfNotNull("host", host)
            .putIfNotNull("manufacturer", manufacturer)
            .putIfNotNull("udn", udn)
            .putIfNotNull("uuid", uuid)
        return apiService().requestString(params)
    }


    fun getDeviceRelationship(deviceId: String): Observable<StatusModel<RelevanceDevice>> {
        val params = withMethod(altParams(), "bigear.video_call.getDeviceRelationship")
            .putChained("device_id", deviceId)
        return apiService().observeRelevanceDevice(params)
    }

    fun saveCallLog(num: String, type: String, status: String, time: String): Call<StatusModel<String>> {
        // All four values are required and sent verbatim. time is a string formatted by the caller
        // and is not converted here.
        val params = withMethod(baseParams(), "bigear.video_call.saveCallLog")
            .putChained("type", type)
            .putChained("status", status)
            .putChained("num", num)
            .putChained("time", time)
        return apiService().requestString(params)
    }

    fun observeCallLogs(): Observable<StatusModel<List<CallLog>>> {
        val params: HashMap<String, String> = withMethod(baseParams(), "bigear.video_call.getUserCallLog")
        return apiService().observeCallLogs(params)
    }

    /**
     * Sends the same map as observeCallLogs and differs only in return type, so a change to one
     * should be mirrored in the other.
     */
    fun getCallLogs(): Call<StatusModel<List<CallLog>>> {
        val params = withMethod(baseParams(), "bigear.video_call.getUserCallLog")
        return apiService().requestCallLogs(params)
    }

    fun deleteCallLog(time: String): Call<StatusModel<String>> {
        // The entry is identified only by the time value passed in; no number or type is sent.
        val params = withMethod(baseParams(), "bigear.video_call.deleteUserCallLog")
            .putChained("time", time)
        return apiService().requestString(params)
    }

    /**
     * 反例上报
     *
     * @param uuid UUID
     * @param isAsrError 是否asr错误
     * @param preText 优化前文字(如果有)
     * @param targetText 优化后文字
     * @param postText 优化中文字(如果有)
     */
    fun reportNegativePush(uuid: String?, isAsrError: Boolean, targetText: String?, preText: String? = null, postText: String? = null): Observable<StatusModel<String>> {
        // log_in and error_type are always filled in, from isLoggedIn and isAsrError. created_at
        // is stamped when this request is built, not when the reported text was produced.
        val params = withMethod(baseParams(), "bigear.negative.push")
            .putIfNotNull("uid", currentUid)
            .putIfNotNull("uuid", uuid)
            .putIfNotNull("log_in", if (isLoggedIn) "1" else "0")
            .putIfNotNull("created_at", DateUtils.formatDateTime(System.currentTimeMillis()))
            .putIfNotNull("error_type", if (isAsrError) "ASR_error" else "NLP_error")
            .putIfNotNull("pre_text", preText)
            .putIfNotNull("target_text", targetText)
            .putIfNotNull("post_text", postText)

        // uid is dropped when currentUid is null. pre_text and post_text are left out unless
        // passed, since both default to null.
        return apiService().observeString(params)
    }

    fun stopVideoCallByNumber(fromUser: String?, toUser: String?, number: String?, authorize: String?): Call<StatusModel<String>> {
        // platform and prod are fixed to the same values UserApi.stopVideoCall sends. The four
        // identifiers are each optional and omitted when null.
        val params = withMethod(altParams(), "xy.videocall.newStop")
            .putChained("platform", "mobile")
            .putChained("prod", "prod")
            .putIfNotNull("fromUser", fromUser)
            .putIfNotNull("toUser", toUser)
            .putIfNotNull("number", number)
            .putIfNotNull("authorize", authorize)


        return apiService().requestString(params)
    }

    fun changeRemark(uuid: String?, remark: String?): Call<StatusModel<String>> {
        // The uuid goes under the key toUser. A null uuid or remark leaves that key out rather
        // than sending an empty value.
        val params = withMethod(baseParams(), "bigear.video_call.changeRemark")
            .putIfNotNull("toUser", uuid)
            .putIfNotNull("remark", remark)
        return apiService().requestString(params)
    }

    fun getUserRemarks(): Call<StatusModel<List<Remark>>> {
        // Takes no arguments and sends no paging fields.
        val params = withMethod(baseParams(), "bigear.video_call.getUserRemarks")
        return apiService().requestRemarks(params)
    }
}
