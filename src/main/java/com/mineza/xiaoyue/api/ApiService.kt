/*
 * Retrofit interface whose methods all POST to ApiConfig.API_PATH under the base URL. Form methods
 * send each map entry as a field, and the method field tells the server what to do, so method
 * names differ only in the decoded type. Every reply except requestSms is a StatusModel envelope
 * around the data, parsed by the Gson converter that BaseApi registers. Call methods are run by
 * the caller with enqueue, with callbacks delivered on the main thread by BaseApi, while
 * Observable methods rely on the RxJava call adapter added there.
 */
package com.mineza.xiaoyue.api

import com.mineza.xiaoyue.common.model.AiRecommends
import com.mineza.xiaoyue.common.model.AppConfig
import com.mineza.xiaoyue.common.model.CallInfo
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.common.model.PageModel
import com.mineza.xiaoyue.common.model.RelevanceDevice
import com.mineza.xiaoyue.common.model.Remark
import com.mineza.xiaoyue.common.model.SMSStatus
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.Template
import com.mineza.xiaoyue.common.model.TokenBean
import com.mineza.xiaoyue.common.model.User
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import rx.Observable

/**
 * 接口定义：一个 POST 地址，表单提交，字段 method 区分不同请求，方法名只区分返回数据的类型。
 */
interface ApiService {
    /**
     * AccountManager uses this for calls whose payload is only passed on or ignored, such as
     * password reset, password change, token check and logout.
     */
    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestString(@FieldMap params: HashMap<String, String>): Call<StatusModel<String>>

    /**
     * Sends the same request as requestString but returns an Observable, so nothing is sent until
     * it is subscribed.
     */
    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun observeString(@FieldMap params: HashMap<String, String>): Observable<StatusModel<String>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestUser(@FieldMap params: HashMap<String, String>): Call<StatusModel<User>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestUserList(@FieldMap params: HashMap<String, String>): Call<StatusModel<List<User>>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun observeUserList(@FieldMap params: HashMap<String, String>): Observable<StatusModel<List<User>>>

    /**
     * The reply data is a PageModel of users, not a bare list as in requestUserList.
     */
    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestUserPage(@FieldMap params: HashMap<String, String>): Call<StatusModel<PageModel<User>>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun observeUserPage(@FieldMap params: HashMap<String, String>): Observable<StatusModel<PageModel<User>>>

    /**
     * Multipart rather than form encoded, so the given parts are sent as they are and no FieldMap
     * is involved.
     */
    @Multipart @POST(ApiConfig.API_PATH)
    fun uploadUser(@Part parts: List<MultipartBody.Part>): Call<StatusModel<User>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestTemplates(@FieldMap params: HashMap<String, String>): Call<StatusModel<List<Template>>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestAppConfig(@FieldMap params: HashMap<String, String>): Call<StatusModel<AppConfig>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestCallInfo(@FieldMap params: HashMap<String, String>): Call<StatusModel<CallInfo>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun observeAiRecommends(@FieldMap params: HashMap<String, String>): Observable<StatusModel<List<AiRecommends>>>

    /**
     * The data is a single RelevanceDevice object, not a list.
     */
    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun observeRelevanceDevice(@FieldMap params: HashMap<String, String>): Observable<StatusModel<RelevanceDevice>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun observeCallLogs(@FieldMap params: HashMap<String, String>): Observable<StatusModel<List<CallLog>>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestCallLogs(@FieldMap params: HashMap<String, String>): Call<StatusModel<List<CallLog>>>

    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestRemarks(@FieldMap params: HashMap<String, String>): Call<StatusModel<List<Remark>>>

    /** 账号：短信验证码，msgid 在顶层返回 */
    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestSms(@FieldMap params: HashMap<String, String>): Call<SMSStatus>

    /** 账号：登录，返回 token */
    @FormUrlEncoded @POST(ApiConfig.API_PATH)
    fun requestToken(@FieldMap params: HashMap<String, String>): Call<StatusModel<TokenBean>>
}
