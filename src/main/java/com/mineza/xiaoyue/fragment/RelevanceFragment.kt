/*
 * Lists the devices found by discovery and lets the user bind one, acting as the RelevanceView for
 * RelevancePresenter. The fragment starts discovery with startRelevance when its view is created,
 * on pull-to-refresh, on retry while Wi-Fi is active, and on setPlaying(true). It stops discovery
 * with stopUpnp in onStop and sets a flag so that onStart restarts it; the presenter is released
 * only in onDestroy. The presenter calls back through the view methods to fill, reorder or clear
 * the adapter, show status messages and stop the refresh spinner. The Wi-Fi name label is
 * refreshed on each resume and on each setPlaying call.
 */
package com.mineza.xiaoyue.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.model.DeviceDisplay
import com.cyveto.utils.NetworkUtils
import com.cyveto.widget.messageview.MessageView
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.adapter.RelevanceAdapter
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.utils.LoadingHelper
import com.mineza.xiaoyue.presenter.RelevancePresenter
import com.mineza.xiaoyue.view.RelevanceView
import kotlinx.android.synthetic.main.fragment_relevance.*

class RelevanceFragment : BaseMvpFragment<RelevanceView, RelevancePresenter>(),
        ViewHolder.OnRecyclerItemClickListener, RelevanceView {

    private var messageView: MessageView? = null
    private var adapter: RelevanceAdapter? = null
    // Set in onStop, so that onStart starts discovery again.
    private var discoveryStopped = false

    // Built on the first showLoading call with the fragment's context at that time; NONE means no
    // locking around the initialization.
    private val loadingHelper: LoadingHelper by lazy(LazyThreadSafetyMode.NONE) {
        LoadingHelper(context)
    }

    override fun createPresenter(): RelevancePresenter {
        return RelevancePresenter(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater?.inflate(R.layout.fragment_relevance, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        // Discovery starts here on first creation; the onStart that follows does nothing because
        // discoveryStopped is still false.
        presenter.startRelevance()
    }

    override fun onStart() {
        super.onStart()
        // Discovery that onStop ended starts again when the fragment is shown once more.
        if (discoveryStopped) {
            discoveryStopped = false
            presenter.startRelevance()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshWifiName()
    }

    override fun onStop() {
        super.onStop()
        // Discovery stops whenever the fragment is hidden and restarts in onStart; the presenter
        // is released only in onDestroy.
        presenter.stopUpnp()
        discoveryStopped = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    private fun initViews() {
        messageView = view?.let { it.findViewById<View>(R.id.messageView) as MessageView }
        messageView?.setMessageImageEnable(false)
        messageView?.setOnRetryListener {
            // Retry starts discovery only when Wi-Fi is active; otherwise it opens the system
            // Wi-Fi settings.
            if (NetworkUtils.isActiveWifi(context)) {
                presenter.startRelevance()
            } else {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        }

        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = RelevanceAdapter(context)
        adapter?.setOnRecyclerItemClickListener(this)
        recyclerView?.adapter = adapter

        // Pull-to-refresh starts discovery again; the spinner stays until the presenter calls
        // stopRefreshing.
        refreshLayout?.setOnRefreshListener(RefreshCallback {
            presenter.startRelevance()
        })
    }

    private fun refreshWifiName() {
        // A null SSID shows as an empty name after the label.
        val wifiName = NetworkUtils.getWifiSsid(context) ?: ""
        textWifi?.text = "当前 Wi-Fi：$wifiName"
    }


    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // The click is ignored when the adapter is missing or the item is null; an item that is
        // not a DeviceDisplay throws ClassCastException.
        val item = adapter?.getItem(position) as DeviceDisplay? ?: return
        presenter.bindDevice(item, position)
    }

    override fun showLoading(pullToRefresh: Boolean) {
        loadingHelper.setLoading(pullToRefresh)
    }

    override fun setDeviceList(list: List<DeviceDisplay>) {
        adapter?.update(list)
    }

    override fun showMessage(type: Int, title: String?, message: String?) {
        messageView?.setStatus(type, title, message)
        // The empty and loading types empty the list; only the empty type enables retry, labelled
        // 刷新.
        if (type == MessageView.STATUS_EMPTY || type == MessageView.STATUS_LOADING) {
            adapter?.clear()
            if (type == MessageView.STATUS_EMPTY) {
                messageView?.setRetryEnable(true)
                messageView?.setRetryText("刷新")
            }
        }
    }

    override fun stopRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    // Null devices are ignored; others are appended to the end of the list.
    override fun setDevice(device: DeviceDisplay?) {
        device ?: return
        adapter?.add(device)
    }

    override fun setDevice(device: DeviceDisplay?, history: Boolean) {
        // Moves the device to the top: any existing entry is removed first, so it is not listed
        // twice, and both lastPosition and checkedPosition point to index 0. For example, a device
        // at position 3 ends up at 0, and the rows above it each shift down by one.
        device ?: return
        adapter?.removeDevice(device)
        adapter?.add(0, device)
        adapter?.lastPosition = 0
        adapter?.checkedPosition = 0
    }

    override fun showStatus(status: Int) {
        adapter?.refreshConnectState(recyclerView, status)
    }

    override fun setPlaying(playing: Boolean) {
        refreshWifiName()
        if (playing) {
            presenter.startRelevance()
        } else {
            // Shows the empty message, then relabels retry; this order matters, because
            // showMessage sets the label to 刷新.
            showMessage(MessageView.STATUS_EMPTY, "请先连接 WiFi", "请确保手机与设备处于同一WiFi网络下")
            messageView?.setRetryText("去连接")
        }
        // INVISIBLE hides the label but keeps its space in the layout.
        textWifi?.visibility =
            if (playing) View.VISIBLE else View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
