/*
 * Groups the friend, profile, config, video-call, feedback and report requests. Most methods build
 * a string map from baseParams, name the remote method with withMethod, usually add version-one
 * fields, append their own arguments, and return the apiService Call or Observable unchanged.
 * updateUserAvatar is the exception: it assembles multipart form parts itself from BaseApi
 * constants and the stored token, so a file can go with the fields. reportOpposeResult chooses
 * between baseParams and altParams by login state.
 */
package com.mineza.xiaoyue.api.impl

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.api.BaseApi
import com.mineza.xiaoyue.api.withMethod
import com.mineza.xiaoyue.api.withVersionOne
import com.mineza.xiaoyue.common.model.AppConfig
import com.mineza.xiaoyue.common.model.PageModel
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.putChained
import com.mineza.xiaoyue.common.putIfNotNull
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.message.AIMessage
import com.mineza.xiaoyue.im.utils.currentUid
import com.mineza.xiaoyue.im.utils.isNotLoggedIn
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import rx.Observable

class UserApi : BaseApi() {

    fun getAppConfig(): Call<StatusModel<AppConfig>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.xyhelper.config"))
        return apiService().requestAppConfig(apiParams)
    }

    fun updateFriendRemark(uid: String, remark: String): Call<StatusModel<String>> {
        // Unlike most methods here, no version helper is applied. The uid is sent under the key
        // fid and the remark text under uname.
        val apiParams = withMethod(baseParams(), "fm.user.remark").putChained("fid", uid).putChained("uname", remark)
        return apiService().requestString(apiParams)
    }

    fun getFriends(): Call<StatusModel<PageModel<User>>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.lists"))
        return apiService().requestUserPage(apiParams)
    }

    //删除好友
    fun removeFriend(uid: String): Call<StatusModel<String>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.remove"))
                .putChained("tuid", uid)

        return apiService().requestString(apiParams)
    }


    fun searchFriendByMobile(mobile: String): Call<StatusModel<User>> {
        // Looks up one user by phone number, so the reply is a single User, not a page.
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.search")).putChained("mobile", mobile)
        return apiService().requestUser(apiParams)
    }


    fun matchContacts(mobileList: String): Call<StatusModel<List<User>>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.contactlist"))
                .putChained("mobileList", mobileList)
        return apiService().requestUserList(apiParams)
    }

    //异步contactList
    fun observeMatchedContacts(mobileList: String):
            Observable<StatusModel<List<User>>> {
        // Builds exactly the map matchContacts builds, so the two must be kept in step if the
        // contact-list fields change.
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.contactlist"))
                .putChained("mobileList", mobileList)
        return apiService().observeUserList(apiParams)
    }

    fun applyFriend(mobile: String): Call<StatusModel<String>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.apply")).putChained("mobile", mobile)
        return apiService().requestString(apiParams)
    }

    fun getFriendApplyList(): Call<StatusModel<PageModel<User>>> {
        // page is fixed at "1", so only the first page of applications is fetched.
        // observeFriendApplyList sends the same map.
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.applylist")).putChained("page", "1")
        return apiService().requestUserPage(apiParams)
    }
    fun observeFriendApplyList():
            Observable<StatusModel<PageModel<User>>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.applylist")).putChained("page", "1")
        return apiService().observeUserPage(apiParams)
    }

    fun acceptFriendApply(id: String): Call<StatusModel<String>> {
        // Only acceptance is supported here, because type is always "pass".
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.friends.handle"))
                .putChained("id", id)
                .putChained("type", "pass")
        return apiService().requestString(apiParams)
    }


    fun updateUserAvatar(params: Map<String, String>?, avatar: String): Call<StatusModel<User>> {

        // The path is not checked here. OkHttp reads the file only when the request body is
        // written, so a missing file surfaces when the call runs.
        val file = File(avatar)
        // The common fields are added by hand from BaseApi constants instead of coming from
        // baseParams, because this request goes out as form parts rather than a map.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method", "fm.user.updateinfo")
                .addFormDataPart("apptoken", BaseApi.APP_TOKEN)
                .addFormDataPart("from", BaseApi.FROM)
                .addFormDataPart("version", BaseApi.VERSION)
        val tokenBean = AccountManager.getInstance().tokenBean
        // The token part is added only when both tokenBean and its token are non-null. Otherwise
        // the upload carries no token field.
        tokenBean?.token?.let { builder.addFormDataPart("token", it) }
        if (params != null) {
            // Each entry becomes its own form field after the fixed ones. Form parts are appended,
            // never merged, so keys are not deduplicated.
            for (entry in params.entries) {
                builder.addFormDataPart(entry.key, entry.value)
            }
        }

        // The file body uses the multipart/form-data media type. Its part is named avatar, with
        // the file's own name as the filename.
        val fileBody = RequestBody.create(MultipartBody.FORM, file)
        builder.addFormDataPart("avatar", file.name, fileBody)

        // Only the parts of the built body go to uploadUser, and the body object itself, with its
        // boundary, is dropped.
        val parts = builder.build().parts()

        return apiService().uploadUser(parts)
    }


    fun updateUserInfo(params: Map<String, String>?): Call<StatusModel<User>> {
        val apiParams = withMethod(baseParams(), "fm.user.updateinfo")
        if (params != null) {
            // HashMap.putAll replaces existing keys, so an entry in params overrides the same key
            // from baseParams, even the method name.
            apiParams.putAll(params)
        }
        return apiService().requestUser(apiParams)
    }

    fun startVideoCall(uid: String, uniqueCode: String): Call<StatusModel<String>> {
        // uniqueCode is sent as authorize, the same key stopVideoCall uses for it.
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.videocall.start"))
                .putChained("tuid", uid)    //需要拨打的对象的UUID
                .putChained("authorize", uniqueCode)
                .putChained("platform", "mobile")   //客户端
        return apiService().requestString(apiParams)
    }

    fun stopVideoCall(uid: String, uniqueCode: String, action: Int): Call<StatusModel<String>> {
        // action is sent as its decimal string, so 2 becomes "2". prod and platform are fixed
        // values.
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.videocall.stop"))
                .putChained("tuid", uid)
                .putChained("authorize", uniqueCode)
                .putChained("prod", "prod")
                .putChained("platform", "mobile")
                .putChained("action", action.toString())
        return apiService().requestString(apiParams)

    }

    fun sendFeedback(content: String): Call<StatusModel<String>> {
        val apiParams = withVersionOne(withMethod(baseParams(), "xy.xyhelper.feedback")).putChained("content", content)
        return apiService().requestString(apiParams)
    }

    /**
     * type defaults to "response". Every conversation, query and response field below is optional:
     * a null convId, query or response just leaves its keys out. With all three null, the report
     * carries only the method, type and starting fields.
     */
    fun reportOpposeResult(convId: String?,
                           query: AVIMTextMessage?,
                           response: AIMessage?,
                           type: String = "response"): Call<StatusModel<String>> {
        val basicParams: HashMap<String, String>
        // When not logged in, the request starts from altParams and also carries device_id. The
        // elvis operator makes device_id always present in that case, even when currentUid
        // returns null.
        if (isNotLoggedIn) {
            basicParams = altParams()
        } else {
            basicParams = baseParams()
        }
        val params = withMethod(basicParams, "xy.oppose.reported")
                .putChained("type", type)

        if (isNotLoggedIn) {
            params.putIfNotNull("device_id", currentUid ?: "")
        }

        // sponsor and carrier both come from response.isNluHandler, so they always change
        // together, and neither is sent without a response. Both timestamps are formatted with
        // DateUtils.formatDateTime before sending.
        params
                .putIfNotNull("conv_id", convId)
                .putIfNotNull("query_id", query?.messageId)
                .putIfNotNull("query_text", query?.let { ImMessageHelper.getMessageText(it) })
                .putIfNotNull("query_time", query?.let { DateUtils.formatDateTime(query.timestamp) })
                .putIfNotNull("response_id", response?.messageId)
                .putIfNotNull("response_time", response?.let { DateUtils.formatDateTime(response.timestamp) })
                .putIfNotNull("response_text", response?.let { ImMessageHelper
                        .getMessageText(response) })
                .putIfNotNull("sponsor", response?.let { if (it.isNluHandler) "ailab" else "moran" })
                .putIfNotNull("carrier", response?.let { if (it.isNluHandler) "phone" else "tv" })

        return apiService().requestString(params)
    }
}
