/*
 * Shows the UPnP devices found by a scan in a list and, when one is tapped, connects to it and
 * opens the remote control screen. onCreate builds the title bar and the list, then registers a
 * listener with the shared UpnpManager and starts a scan. The listener clears the adapter when a
 * scan starts, adds and sorts devices as they arrive, and switches the footer row between its
 * loading, empty and done states. The scan is stopped in onStop and resumed in onResume, and the
 * listener is unregistered in onDestroy, so register and unregister stay paired across the
 * activity's life.
 */
package com.mineza.xiaoyue.remoter.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.deviceIp
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.isBFTV
import com.veltetia.upnp.UpnpManager
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.recycler.getViewHolder
import com.cyveto.widget.titlebar.TitleBar
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.utils.LoadingHelper
import com.mineza.xiaoyue.remoter.R
import com.mineza.xiaoyue.remoter.RemoterExtends
import com.mineza.xiaoyue.remoter.SenderImpl
import kotlinx.android.synthetic.main.activity_scan.*
import kotlin.LazyThreadSafetyMode

/**
 * UPnP 设备列表
 */
class RemoteScanActivity : BaseActivity(), ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener {
    companion object {
        /**
         * A null context does nothing; FLAG_ACTIVITY_NEW_TASK lets callers start this screen from
         * a non-Activity context such as the application context.
         */
        fun launch(context: Context?) {
            context?.run {
                startActivity(Intent(this, RemoteScanActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
    }

    /**
     * Created on first use without locking; every use of it here is in a lifecycle method or a
     * click handler.
     */
    private val upnpManager: UpnpManager by lazy(LazyThreadSafetyMode.NONE) {
        UpnpManager.getInstance()
    }

    private var adapter: RemoteScanAdapter? = null
    /**
     * The footer sits at the last adapter position, itemCount - 1; returns null when the adapter
     * is not set yet, or when the as? cast finds no RemoteScanFooterHolder there.
     */
    private fun getFooterHolder(): RemoteScanFooterHolder? {
        val itemCount = adapter?.itemCount ?: return null
        return recyclerView.getViewHolder(itemCount - 1) as? RemoteScanFooterHolder
    }

    private val onUpnpListener = object : UpnpManager.SimpleOnUpnpListener() {
        // The footer shows the loading state before the old results are cleared, so a new scan
        // starts from an empty list.
        override fun onStart() {
            getFooterHolder()?.loading()
            adapter?.clear()
        }

        // A stopped scan settles the footer the same way a finished one does.
        override fun onStop() {
            onFinish()
        }

        override fun onFinish() {
            Debug.anchor()
            // With no devices the footer offers a retry; otherwise the footer panel is removed.
            if (adapter?.isEmpty == true) {
                getFooterHolder()?.empty()
            } else {
                getFooterHolder()?.success()
            }
        }

        // Null devices are ignored; after each add the list is sorted again by deviceIp, skipped
        // when there is only one entry, so rows keep the same order whatever order devices arrive
        // in.
        override fun onBftvDeviceAdd(device: DeviceDisplay?, list: List<DeviceDisplay?>?) {
            device?.let {
                adapter?.add(it)
                // The backing collection is cast to a mutable list so it can be sorted in place;
                // if it is not a MutableList the sort is skipped.
                @Suppress("UNCHECKED_CAST")
                (adapter?.collection as? MutableList<DeviceDisplay>)?.takeIf { it.size > 1 }?.sortBy { it.deviceIp }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        initTitleBar()
        initView()
        initUpnp()
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.titleBar)?.run {
            setIconById(R.id.Next, R.drawable.ic_remote_refresh)
            // The refresh icon in the title bar starts a new scan.
            setOnClickListener(R.id.Next, View.OnClickListener {
                upnpManager.start()
            })
            setTitle("选择设备")
        }
    }

    private fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = RemoteScanAdapter(this)
        adapter?.run {
            setOnRecyclerItemClickListener(this@RemoteScanActivity)
            setOnRecyclerItemChildClickListener(this@RemoteScanActivity)
        }
        recyclerView?.adapter = adapter
    }

    private fun initUpnp() {
        upnpManager.register(onUpnpListener)
        upnpManager.start()
    }

    override fun onResume() {
        super.onResume()
        upnpManager.resume()
    }

    override fun onStop() {
        super.onStop()
        upnpManager.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        upnpManager.unregister(onUpnpListener)
    }

    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
        // Header and footer positions return null from getItem, so taps on them end here.
        val device = adapter?.getItem(position) ?: return
        // Only devices for which isBFTV holds can be controlled; any other device just gets a
        // toast.
        if (!device.isBFTV) {
            Toast.show("该设备暂不支持")
            return
        }

        val loadingHelper = LoadingHelper(this)
        loadingHelper.setLoading(true, "尝试连接...")
        // If no sender can be built, the loading dialog is dismissed and the user stays on this
        // screen.
        val sender = RemoterExtends.getRemoterSender(device)
        if (sender == null) {
            loadingHelper.dismiss()
            return
        }

        // The sender is kept in SenderImpl.sender, state held outside this activity, before the
        // control screen is launched.
        SenderImpl.sender = sender
        loadingHelper.dismiss()
        device.checked = true
        title = device.friendlyName
        RemoteControlActivity.launch(this)
        // Goes back from this screen right after the control screen is launched.
        this.onBackPressed()
    }

    override fun onItemChildClick(parent: RecyclerView?, view: View?, childView: View?, position: Int) {
        // Child clicks other than the footer's scanView panel are ignored.
        if (childView?.id == R.id.scanView) {
            upnpManager.switch()
        }
    }
}
