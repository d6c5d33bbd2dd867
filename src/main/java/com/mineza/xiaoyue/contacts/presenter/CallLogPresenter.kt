/*
 * Loads, deletes and annotates the current user's call logs, and starts outgoing calls. Every
 * request goes through one lazily created VideoCallApi and is enqueued asynchronously. Loading
 * results go to the list states inherited from BaseListPresenter. makeCall and updateRemark show a
 * loading indicator on the view and report errors as toasts. A remark change updates the CacheData
 * remark store before the view is told. Between registerNetworkListener and
 * unregisterNetworkListener, network type changes trigger a reload through onNetworkChanged.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.veltetia.util.Debug
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.base.presenter.BaseListPresenter
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.CallInfo
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.common.model.Remark
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.network.NetworkManager
import com.mineza.xiaoyue.common.network.NetworkReceiver
import com.mineza.xiaoyue.contacts.presenter2.CallLogView
import com.mineza.xiaoyue.facetime.CallLogFactory
import com.mineza.xiaoyue.im.utils.isNotLoggedIn
import retrofit2.Call

class CallLogPresenter : BaseListPresenter<CallLogView, CallLog>(), NetworkReceiver.NetworkChangeListener {

    /**
     * Built on first use and then shared by every request this presenter makes.
     */
    private val deviceApi: VideoCallApi by lazy { VideoCallApi() }

    fun registerNetworkListener() {
        NetworkManager.getInstance().addListener(this)
    }

    fun unregisterNetworkListener() {
        NetworkManager.getInstance().removeListener(this)
    }

    fun loadCallLogs() {
        // With no logged-in user, nothing is requested and the loading state is not entered.
        if (isNotLoggedIn) {
            return
        }

        loading(true)

        deviceApi.getCallLogs().enqueue(object : ApiCallback<List<CallLog>>() {

            override fun onSuccess(call: Call<StatusModel<List<CallLog>>>?, body: List<CallLog>?) {
                // A null body and an empty list both lead to the empty state.
                if (body.isNullOrEmpty()) {
                    empty()
                } else {
                    showList(body)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                error(errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<List<CallLog>>>?, t: Throwable?) {
                failure()
            }
        })
    }

    fun makeCall(hostKey: String?) {
        // A null or blank key is rejected with a toast before any request is sent.
        if (hostKey.isNullOrBlank()) {
            com.veltetia.widget.Toast.show("号码不能为空")
            return
        }

        // Dialling the current user's own mobile is refused. With no current user, the right side
        // is null and the check never matches a non-null key.
        if (hostKey == AccountManager.getInstance().currentUser()?.mobile) {
            com.veltetia.widget.Toast.show("请不要自己给自己打电话...")
            return
        }

        getView()?.showLoading(true)

        // The key cannot be null here because the blank check above already returned for null.
        deviceApi.getCallInfoByNum(hostKey!!).enqueue(object : ApiCallback<CallInfo>() {
            override fun onSuccess(call: Call<StatusModel<CallInfo>>?, callInfo: CallInfo?) {
                // A call starts only when the server returns a non-blank id. The log entry comes
                // from createOutgoingLog for the dialled key.
                if (callInfo?.id.isNotBlank()) {
                    val info: CallLog? = CallLogFactory.createOutgoingLog(hostKey)
                    // If createOutgoingLog yields null, no call detail is shown and only onFinish
                    // clears the loading indicator.
                    info?.let {
                        getView()?.showCallDetail(info, callInfo!!)
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                com.veltetia.widget.Toast.show(errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<CallInfo>>?, t: Throwable?) {
                com.veltetia.widget.Toast.show("网络异常")
                getView()?.showLoading(false)
            }

            override fun onFinish() {
                getView()?.showLoading(false)
            }
        })
    }

    fun removeCallLog(item: CallLog?, position: Int) {
        item?.let {
            Debug.out("removeItem: $position")
            // The row is removed from the view at once. The delete request follows, and its
            // outcome is only logged by DeleteCallLogCallback.
            getView()?.removeItem(position)

            // The entry's time is the key sent for deletion; with a null time, no request goes
            // out.
            item.time?.let {
                deviceApi.deleteCallLog(it).enqueue(DeleteCallLogCallback())
            }
        }
    }

    fun updateRemark(hostKey: String?, newRemark: String?) {
        getView()?.showLoading(true)

        deviceApi.changeRemark(hostKey, newRemark).enqueue(object : ApiCallback<String>() {

            override fun onSuccess(call: Call<StatusModel<String>>?, body: String?) {
                // If no remark is cached, a new one from the current user to hostKey is added,
                // even when newRemark is empty. If one exists, a non-empty value replaces its text
                // and an empty value removes it from the cache.
                var remark = CacheData.getInstance().findRemark(hostKey)
                if (remark == null) {
                    remark = Remark()
                    remark.fromUser = AccountManager.getInstance().currentUser()?.uid
                    remark.toUser = hostKey
                    remark.remark = newRemark
                    CacheData.getInstance().addRemark(remark)
                } else {
                    if (newRemark.isNotEmpty()) {
                        remark.remark = newRemark
                    } else {
                        CacheData.getInstance().removeRemark(remark)
                    }
                }

                // The view receives the new remark in every success case, including an empty one.
                getView()?.updateRemark(hostKey, newRemark)
            }

            override fun onError(code: Int, errorMsg: String) {
                com.veltetia.widget.Toast.show(errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                com.veltetia.widget.Toast.show("网络异常")
                getView()?.showLoading(false)
            }

            override fun onFinish() {
                getView()?.showLoading(false)
            }
        })
    }

    override fun onNetworkChanged(oldType: Int, newType: Int) {
        // A change away from type 0 does not reload; for example, 1 to 0 reloads but 0 to 1 does
        // not.
        if (oldType != 0) {
            loadCallLogs()
        }
    }
}
