/*
 * Runs the "mine" screen: login state, linked-device status and the Wi-Fi line, plus buttons that
 * open other screens or start device control. onViewCreated registers with EventBus and
 * NetworkManager, binds every click to onClick and fills the user row; onDestroyView undoes both
 * registrations. onResume applies a user refresh that was deferred through pendingUserRefresh and
 * redraws the device status. EventBus events and network callbacks redraw only the part of the
 * view they concern.
 */
package com.mineza.xiaoyue.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.model.DeviceDisplay
import com.cyveto.utils.CommonUtils
import com.cyveto.utils.NetworkUtils
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.base.BaseFragment
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.network.NetworkManager
import com.mineza.xiaoyue.common.network.NetworkReceiver
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.common.webview.WebViewActivity
import com.mineza.xiaoyue.config.AppConfigCache
import com.mineza.xiaoyue.im.utils.isNotLoggedIn
import com.mineza.xiaoyue.im.utils.loginIfNotLoggedIn
import com.mineza.xiaoyue.local.activity.LocalActivity
import com.mineza.xiaoyue.mine.MineResources
import com.mineza.xiaoyue.mine.ModifyUserInfoEvent
import com.mineza.xiaoyue.mine.activity.AboutActivity
import com.mineza.xiaoyue.mine.activity.ContactUsActivity
import com.mineza.xiaoyue.mine.activity.SettingActivity
import com.mineza.xiaoyue.mine.activity.UserInfoActivity
import com.mineza.xiaoyue.remoter.RemoterExtends
import com.mineza.xiaoyue.remoter.SenderImpl
import com.mineza.xiaoyue.remoter.ui.RemoteControlActivity
import com.facebook.drawee.view.SimpleDraweeView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment(), View.OnClickListener, NetworkReceiver.NetworkChangeListener {

    // Set when user info changed while the fragment was not resumed
    private var pendingUserRefresh: Boolean = false


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater?.inflate(MineResources.Layout.fragment_mine, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is tied to the view lifecycle and undone in onDestroyView, so event and
        // network callbacks arrive only while the views they update exist.
        EventBus.getDefault().register(this)
        NetworkManager.instance.addListener(this)

        bindClickListeners()
        refreshUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // A ModifyUserInfoEvent that arrived while the fragment was not resumed only set this
        // flag, so the redraw happens here instead.
        if (pendingUserRefresh) {
            refreshUserInfo()
        }
        // The linked device can change while the fragment is away, so the status is redrawn on
        // every resume, not only on relevance events.
        refreshRelevanceStatus()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        NetworkManager.instance.removeListener(this)
    }

    /**
     * Every lookup except layoutUser uses `!!` without `?.`, so a layout missing any of those ids
     * throws here, while a missing layoutUser is tolerated. Each listener is this fragment, so all
     * taps go through onClick.
     */
    private fun bindClickListeners() {
        view!!.findViewById<FrameLayout>(MineResources.Id.btnAbout).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(MineResources.Id.btnContactsUs).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(MineResources.Id.btnRating).setOnClickListener(this)
        view!!.findViewById<FrameLayout>(MineResources.Id.btnHelp).setOnClickListener(this)
        view!!.findViewById<View>(MineResources.Id.btnFeedback).setOnClickListener(this)
        view!!.findViewById<View>(MineResources.Id.btnSetting).setOnClickListener(this)

        view!!.findViewById<View>(MineResources.Id.btnEdit).setOnClickListener(this)

        view!!.findViewById<View>(MineResources.Id.btnRelevance).setOnClickListener(this)
        view!!.findViewById<View>(MineResources.Id.layoutRelevanceStatus).setOnClickListener(this)

        view!!.findViewById<View>(MineResources.Id.btnDlna).setOnClickListener(this)
        view!!.findViewById<View>(MineResources.Id.btnRemote).setOnClickListener(this)

        view!!.findViewById<View>(MineResources.Id.layoutUser)?.setOnClickListener(this)
    }

    /**
     * Logged out, the row shows fixed placeholder text and an empty avatar URL. Logged in, it
     * shows the AccountManager user's fields, and a null user leaves the texts null. Only the
     * avatar lookup in the logged-in branch requires the view to exist.
     */
    private fun refreshUserInfo() {
        if (isNotLoggedIn) {
            view?.findViewById<TextView>(MineResources.Id.textNickname)?.text = "未登录"
            view?.findViewById<TextView>(MineResources.Id.textSignature)?.text = "登录后体验更多功能"
            view?.findViewById<SimpleDraweeView>(MineResources.Id.imageAvatar)?.let { setImageUrl(it, "") }
            // The user row is clickable only while logged out. Its click goes to loginIfNotLoggedIn.
            view?.findViewById<LinearLayout>(MineResources.Id.layoutUser)?.isClickable = true
        } else {
            val user: User? = AccountManager.instance.user
            view?.findViewById<TextView>(MineResources.Id.textNickname)?.text = user?.nickname
            view?.findViewById<TextView>(MineResources.Id.textSignature)?.text = user?.sign
            setImageUrl(view!!.findViewById<SimpleDraweeView>(MineResources.Id.imageAvatar), user?.avatar)
            view?.findViewById<LinearLayout>(MineResources.Id.layoutUser)?.isClickable = false
        }
    }

    /**
     * A non-null DeviceCache device selects the "on" layout with its friendlyName and Wi-Fi line.
     * Otherwise only the "off" layout shows, and the Wi-Fi text is left as it was.
     */
    private fun refreshRelevanceStatus() {
        if (DeviceCache.instance.device != null) {
            view?.findViewById<View>(MineResources.Id.layoutRelevanceOn)?.setVisible(true)
            view?.findViewById<View>(MineResources.Id.layoutRelevanceOff)?.setVisible(false)
            view?.findViewById<TextView>(MineResources.Id.deviceName)?.text =
                    DeviceCache.instance.device?.let { it.friendlyName }
            refreshWifiStatus()
        } else {
            view?.findViewById<View>(MineResources.Id.layoutRelevanceOn)?.setVisible(false)
            view?.findViewById<View>(MineResources.Id.layoutRelevanceOff)?.setVisible(true)
        }
    }

    /**
     * A null or empty SSID shows the fixed not-connected text. Otherwise the SSID follows the
     * prefix, for example SSID "Home" gives "连接：Home".
     */
    private fun refreshWifiStatus() {
        view?.findViewById<TextView>(MineResources.Id.deviceWifi)?.run {
            text = if (NetworkUtils.getWifiSsid(this@MineFragment.context).isNullOrEmpty()) "未连接"
            else "连接：${NetworkUtils.getWifiSsid(this@MineFragment.context)}"
        }
    }

    /**
     * Both network type arguments are ignored. Any change rewrites the Wi-Fi text, even while the
     * "on" layout holding it is hidden.
     */
    override fun onNetworkChanged(networkType: Int, lastNetworkType: Int) {
        refreshWifiStatus()
    }

    override fun onClick(v: View?) {
        // The branch is chosen by view id. A null view or an unlisted id matches no branch and
        // does nothing.
        when (v?.id) {
            MineResources.Id.btnAbout -> startActivity(AboutActivity::class.java)
            MineResources.Id.btnContactsUs -> startActivity(ContactUsActivity::class.java)
            MineResources.Id.btnRating -> CommonUtils.openAppMarket(context)
            MineResources.Id.btnHelp -> {
                val helpUrl: String = AppConfigCache.instance.appConfig?.helpUrl
                        ?: "http://help.example/invention/instructions.html"
                WebViewActivity.launch(context, getString(MineResources.Strings.usingHelp), helpUrl)
            }
            MineResources.Id.btnEdit -> {
                // UserInfoActivity opens only when loginIfNotLoggedIn returns false.
                if (!loginIfNotLoggedIn(activity)) {
                    startActivity(UserInfoActivity::class.java)
                }
            }
            // The return value is ignored here; this tap only starts the login flow.
            MineResources.Id.layoutUser -> loginIfNotLoggedIn(activity)
            MineResources.Id.btnFeedback -> Navigator.startMessageBoard(context)
            MineResources.Id.btnSetting -> startActivity(SettingActivity::class.java)
            MineResources.Id.btnRelevance -> Navigator.startRelevance(context)
            MineResources.Id.layoutRelevanceStatus -> Navigator.startRelevance(context)
            // The chosen device comes back through the callback. Both handlers treat a null device
            // as a cancelled choice and do nothing.
            MineResources.Id.btnDlna -> RemoterExtends.checkRelevance(context) { onLocalDeviceChosen(it) }
            MineResources.Id.btnRemote -> RemoterExtends.checkRelevance(context) { onRemoteDeviceChosen(it) }
        }
    }

    private fun onRemoteDeviceChosen(device: DeviceDisplay?) {
        if (device != null) {
            // A sender is made for the chosen device each time, so the remote drives the TV linked now.
            SenderImpl.sender = RemoterExtends.getRemoterSender(device)
            RemoteControlActivity.launch(context)
        }
    }

    private fun onLocalDeviceChosen(device: DeviceDisplay?) {
        if (device != null) {
            // Rebinding happens only when nothing is bound or the bound device is not equal to the
            // chosen one. With A bound, choosing A skips bindDlna, while choosing B calls
            // bindDlna(B). LocalActivity opens in both cases.
            if (!DlnaManager.instance.hasBound || DlnaManager.instance.boundDevice != device) {
                RemoterExtends.bindDlna(device)
            }
            startActivity(LocalActivity::class.java)
        }
    }

    /**
     * Redraws at once whatever the lifecycle state, and leaves pendingUserRefresh untouched.
     */
    fun reloadUserInfo() {
        refreshUserInfo()
    }

    /**
     * Delivered on the main thread, so the view can be updated directly. Events with isRefresh
     * false are ignored, and an event that arrives while not resumed is deferred to onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyUserInfo(event: ModifyUserInfoEvent) {
        if (event.isRefresh) {
            if (isResumed) {
                refreshUserInfo()
            } else {
                pendingUserRefresh = true
            }
        }
    }

    /**
     * The event's contents are not read; the status is redrawn from DeviceCache each time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRelevanceChanged(event: DeviceRelevanceChangeEvent) {
        refreshRelevanceStatus()
    }
}
