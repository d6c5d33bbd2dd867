/*
 * Wraps three message-related remote methods as Retrofit calls. Each method starts from
 * baseParams, names the remote method with withMethod, and adds paging or version-two fields plus
 * its own arguments. It then passes the map to the matching apiService request. The returned Call
 * is only sent when the caller executes or enqueues it.
 */
package com.mineza.xiaoyue.api.impl

import com.mineza.xiaoyue.api.BaseApi
import com.mineza.xiaoyue.api.withMethod
import com.mineza.xiaoyue.api.withPaging
import com.mineza.xiaoyue.api.withVersionTwo
import com.mineza.xiaoyue.common.model.PageModel
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.Template
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.putChained
import retrofit2.Call

class MessageApi : BaseApi() {
    fun getTvFriends(page: Int, pageSize: Int): Call<StatusModel<PageModel<User>>> {
        val apiParams = withPaging(withMethod(baseParams(), "fm.user.mytvfriends"), page, pageSize)
        return apiService().requestUserPage(apiParams)
    }

    fun getMessageTemplates(): Call<StatusModel<List<Template>>> {
        val apiParams = withVersionTwo(withMethod(baseParams(), "bftv.message.template"))
        return apiService().requestTemplates(apiParams)
    }

    fun sendMessage(cid: String, stime: Long, touid: String, toname: String, content: String,
                    fromname: String): Call<StatusModel<String>> {
        val apiParams = withVersionTwo(withMethod(baseParams(), "bftv.message.send"))
                .putChained("cid", cid)
                .putChained("touid", touid)
                .putChained("toname", toname)
                .putChained("content", content)
                .putChained("fromname", fromname)
        // stime is optional. Zero or any negative value leaves the key out, while a positive value
        // such as 1500 is sent as the string "1500".
        if (stime > 0) {
            apiParams.putChained("stime", stime.toString())
        }
        return apiService().requestString(apiParams)
    }
}
