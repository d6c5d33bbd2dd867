/*
 * Shows the call log screen: a dial pad, a list of past calls whose first row is the linked TV
 * device, and two status overlays, one for the login state and one for the list state. User
 * actions go to CallLogPresenter (loadCallLogs, makeCall, updateRemark, removeCallLog). Results
 * come back through the CallLogView callbacks, which update the adapter, the overlays or the dial
 * pad. EventBus delivers new call log entries and device link changes, but only between
 * onViewCreated and onDestroyView. setupViews must run before dealSwitchAccount, because
 * dealSwitchAccount uses the adapter and overlays that setupViews creates.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.upnp.isHasUuid
import com.veltetia.upnp.isSupportVideoCall
import com.veltetia.upnp.tvUuid
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.cyveto.utils.NetworkUtils
import com.cyveto.utils.recycler.RecyclerUtils
import com.cyveto.widget.messageview.MessageView
import com.mineza.widget.phonedial.PhoneDialView
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.model.CallInfo
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.common.utils.DialogUtils
import com.mineza.xiaoyue.common.utils.LoadingHelper
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds
import com.mineza.xiaoyue.contacts.adapter.CallLogAdapter
import com.mineza.xiaoyue.contacts.adapter2.RelevanceViewHolder
import com.mineza.xiaoyue.contacts.presenter.CallLogPresenter
import com.mineza.xiaoyue.contacts.presenter2.CallLogView
import com.mineza.xiaoyue.facetime.AddCallLogEvent
import com.mineza.xiaoyue.facetime.CallLogFactory
import com.mineza.xiaoyue.facetime.ui.FaceTimeActivity
import com.mineza.xiaoyue.im.utils.isNotLoggedIn
import com.mineza.xiaoyue.im.utils.loginIfNotLoggedIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallLogFragment : BaseMvpFragment<CallLogView, CallLogPresenter>(), ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener, CallLogView {
    override fun createPresenter() = CallLogPresenter()

    /**
     * Created on first use. LazyThreadSafetyMode.NONE skips locking, so it must only be touched
     * from one thread, which here is the main thread.
     */
    private val loadingHelper by lazy(LazyThreadSafetyMode.NONE) { LoadingHelper(context) }
    private var callLogAdapter: CallLogAdapter? = null
    /**
     * Both overlays stay null until setupViews runs. Until then, every ?. call on them does
     * nothing.
     */
    private var loginMessageView: MessageView ? = null//未登录
    private var callLogMessageView: MessageView ? =null//无通话记录

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(ContactsResources.layout.fragment_call_log, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so the @Subscribe handlers only run while a
        // view exists to update.
        EventBus.getDefault().register(this)
        presenter.registerNetworkListener()
        setupViews()
        // Must come after setupViews. Otherwise loginMessageView and callLogAdapter are still
        // null, the overlay and clear calls are skipped, and only loadCallLogs runs.
        dealSwitchAccount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        presenter.unregisterNetworkListener()
    }

    private fun setupViews() {
        val phoneDial: PhoneDialView? = view?.findViewById(ContactsResources.ResourceIds.phoneDial)
        phoneDial?.setOnDialNumberListener(object : PhoneDialView.DialNumberListener {
            // Fires on each dial-pad number change, and the number may be null. The presenter
            // decides whether a call is placed.
            override fun onDialNumberChanged(number: String?) {
                Debug.out("拨打电话: number ---> $number")
                presenter.makeCall(number)
            }
        })

        val recyclerView: RecyclerView? = view?.findViewById(ContactsResources.ResourceIds.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        callLogAdapter = CallLogAdapter(context)
        callLogAdapter?.onRecyclerItemClickListener = this
        callLogAdapter?.onRecyclerItemChildClickListener = this
        recyclerView?.adapter = callLogAdapter
        // The cast throws if the found view is not a MessageView. A null fragment view leaves the
        // field null instead.
        loginMessageView = view?.let { it.findViewById<View>(ContactsResources.ResourceIds.messageView) as MessageView }
        loginMessageView?.setMessageImageEnable(false)
        loginMessageView?.setOnRetryListener({
            loginIfNotLoggedIn(context)
        })
        loginMessageView?.setMessageText("该功能需要登录后使用")
        loginMessageView?.retryText="去登录"
        loginMessageView?.isRetryEnable=true
        callLogMessageView = view?.let { it.findViewById<View>(ContactsResources.ResourceIds.messageCallLog) as MessageView }
        callLogMessageView?.setMessageImageEnable(false)
        // Retry on the empty or error overlay simply reloads the list.
        callLogMessageView?.setOnRetryListener({
            presenter.loadCallLogs()
        })
        callLogMessageView?.setMessageText("暂无通话记录")


    }

    override fun onItemClick(rvGroup: RecyclerView?, itemView: View?, position: Int) {
        // Only row 0, the linked-device row, reacts to a whole-row click. Call log rows are
        // handled through child clicks in onItemChildClick.
        if (0 == position) {
            Debug.out("onItemClick: ---> 我关联的设备")
            // If the device is not usable, getConnectedDevice toasts the reason and returns null,
            // so no call starts and no log is written.
            val device = getConnectedDevice { showToast(it) } ?: return
            val user = User(device.tvUuid, "我关联的设备", "", device.deviceNumber)
            FaceTimeActivity.LAUNCHER.start(context, user, 1, true)
            CallLogFactory.createOutgoingLog(device.deviceNumber)
        }
    }

    override fun onItemChildClick(rvGroup: RecyclerView?, itemView: View?, clickView: View?, position: Int) {
        // callLog may be null if the adapter is null or has no entry at this position. Each branch
        // passes it through as nullable.
        val callLog = callLogAdapter?.getCallLog(position)
        Debug.out("onItemChildClick: ---> ${callLog?.num}")

        when (clickView?.id) {
            ContactsResources.ResourceIds.itemView -> {
                //拨打电话
                val phoneDial: PhoneDialView? = view?.findViewById(ContactsResources.ResourceIds.phoneDial)
                // Shows the number on the dial pad before asking the presenter to call it.
                phoneDial?.dialNumber=callLog?.num
                presenter.makeCall(callLog?.num)
            }
            ContactsResources.ResourceIds.remark -> {
                //备注
                DialogUtils.showEditDialog(context, "备注", callLog?.remark, { _, _, text ->
                    presenter.updateRemark(callLog?.num, text)
                })
            }
            // The position is forwarded so that removeItem can later drop the same adapter row.
            ContactsResources.ResourceIds.delete -> //删除
                presenter.removeCallLog(callLog, position)
        }
    }

    override fun showLoading(show: Boolean) {
        loadingHelper.setLoading(show)
    }

    override fun updateCallLogs(list: List<CallLog>) {
        callLogAdapter?.update(list)
    }


    override fun showStatus(state: Int, message: String?, subMessage: String?) {
        callLogMessageView?.setStatus(state,message,subMessage)
    }

    override fun showCallDetail(callLog: CallLog, callInfo: CallInfo) {
        val toUser = User(callInfo.id, callLog.num, callInfo.avatar, callLog.num)
        // The last argument is false for numbers that CallLogFactory.isMobileNumber accepts and
        // true otherwise. The device row in onItemClick always passes true.
        FaceTimeActivity.LAUNCHER.start(context, toUser, 1, !CallLogFactory.isMobileNumber(callLog.num))
        //重置当前拨号设备状态
        val phoneDial: PhoneDialView? = view?.findViewById(ContactsResources.ResourceIds.phoneDial)
        // Clearing the dial pad after launching means a return to this screen starts with an empty
        // number.
        phoneDial?.dialNumber=null
    }


    override fun removeItem(position: Int) {
        Debug.out("removeCallLog: position ---> $position")
        callLogAdapter?.remove(position)
    }

    override fun updateRemark(number: String?, remark: String?) {
        callLogAdapter?.updateRemark(number, remark)
    }


    /**
     * Clears the old list before reloading, so entries from the previous account are not shown
     * while the new load runs.
     */
    fun dealSwitchAccount() {
        Debug.out("CallLogFragment.dealSwitchAccount: ")
        loginMessageView?.setVisible(isNotLoggedIn)
        callLogAdapter?.clear()
        presenter.loadCallLogs()
    }


    /**
     * Checks run in order, and only the first failing check is reported. For example, with Wi-Fi
     * off and no linked device, only the Wi-Fi message is shown. The device is returned only when
     * all four checks pass.
     */
    private fun getConnectedDevice(function: ((String) -> Unit)): DeviceDisplay? {
        if (!NetworkUtils.isWifiConnected(context)) function.invoke("网络异常，请检查WIFI是否连接")
        else if (null == DeviceCache.instance.device) function.invoke("请先关联设备")
        else if (!DeviceCache.instance.device.isHasUuid) function.invoke("TV软件版本过低，您将无法收到来自大耳朵的消息")
        else if (!DeviceCache.instance.device.isSupportVideoCall) function.invoke("TV端暂不支持视频通话功能")
        else return DeviceCache.instance.device
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRelevanceChangeEvent(event: DeviceRelevanceChangeEvent) {
        // Events without isRelevanceChange are ignored.
        if (event.isRelevanceChange) {
           //刷新列表
           var recyclerView = view?.findViewById<RecyclerView>(ResourceIds.recyclerView)
            // Only the holder at position 0 is refreshed, instead of rebinding the whole list.
            // Nothing happens if no holder comes back for that position.
            val holder = RecyclerUtils.getViewHolder(recyclerView,0)?: return
            if (holder is RelevanceViewHolder) {
               holder.updateRelevance()
           }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddCallLogEvent(event: AddCallLogEvent) {
        Debug.out("CallLogFragment.OnAddCallLogEvent: ------------> ${event.callLog}")
        // Events with a null callLog are dropped.
        event.callLog?.let {
            callLogAdapter?.addCallLog(it)
        }
    }



}
