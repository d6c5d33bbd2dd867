/*
 * Base class for casting local media to a DLNA renderer. Subclasses ask checkRelevanceOrChoose for
 * a device. When none is usable on WiFi, the scan dialog lets the user pick one, bindDevice binds
 * it, and then startPlayback runs. Subclasses give the shared actionListener to their player. The
 * caller sets the public fields listener and file, and notifyListener passes playing changes to
 * listener only when one is set.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import android.content.DialogInterface
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.host
import com.veltetia.upnp.manufacturer
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.RendererPlayer
import com.veltetia.upnp.extra.OnActionListener
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.NetworkUtils
import com.mineza.xiaoyue.dlna.scan.ScanDialog
import com.mineza.xiaoyue.dlna.scan.ScanImpl
import com.mineza.xiaoyue.local.model.LocalFile
import com.mineza.xiaoyue.remoter.RemoterExtends

/**
 * 投屏控制器基类；封装设备扫描弹窗及设备绑定通用流程，子类负责具体播放逻辑
 */
abstract class CastController(protected var context: Context) {

    /** 播放状态变化监听器 */
    var listener: StateListener? = null

    /** 当前待投屏的文件 */
    var file: LocalFile? = null

    /** 通知外层播放状态已变更 */
    fun notifyListener(playing: Boolean) {
        if (listener != null) {
            listener!!.onStateChanged(playing)
        }
    }

    protected val actionListener = object : OnActionListener.SimpleOnActionListener() {

        // On a failed send the toast is shown first, then checkRelevance is asked for a device. A
        // null result leaves the current binding as it is, and a successful send does nothing
        // here.
        override fun onSendFinish(success: Boolean) {
            if (!success) {
                Toast.show("投屏失败，请重试")
                // 请求重新绑定。
                RemoterExtends.checkRelevance(context) { device ->
                    if (device != null) {
                        RemoterExtends.bindDlna(device)
                    }
                }
            }
        }
    }

    /** 已关联的电视可用时执行 onDevice；在 WiFi 下却没有可用的关联电视时，弹出设备选择（选中后绑定并开始播放） */
    protected fun checkRelevanceOrChoose(onDevice: (device: DeviceDisplay) -> Unit) {
        // The dialog is used only when WiFi is connected and the cached device is missing or not
        // connected. In every other case, including off WiFi, checkRelevance decides and may call
        // onDevice. On the dialog path onDevice is never called; the selection leads to
        // startPlayback instead.
        if (NetworkUtils.isWifiConnected(context) && (DeviceCache.instance.device == null || !DeviceCache.instance.isConnected)) {
            showDeviceDialog()
        } else {
            RemoterExtends.checkRelevance(context, onDevice)
        }
    }

    /** 由子类实现：具体的播放开始逻辑 */
    abstract fun startPlayback()

    /** 显示设备扫描选择弹窗，用户选中后绑定设备并触发播放 */
    fun showDeviceDialog() {
        // ScanImpl reports into this dialog. The scan starts only once the dialog is shown and
        // quits when it is dismissed.
        val dialog = ScanDialog(context)
        val scan: ScanImpl = ScanImpl(dialog)
        dialog.alertTitle = "选择设备"
        dialog.guideText = "请确认电视与手机处于同一局域网络下"
        dialog.error = "暂未发现设备"
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {

            public override fun onShow(d: DialogInterface?) {
                dialog.onSelectedDeviceListener = (object : ScanDialog.OnSelectedDeviceListener {

                    public override fun onSelectedDevice(device: DeviceDisplay?) {
                        Debug.out(
                            "" + device.toString() + "/" + (if (device != null) device.host else null)
                                    + "\n" + (if (device != null) device.manufacturer else null)
                        )
                        // Binding comes before dismiss and startPlayback, so the subclass plays
                        // against the newly bound device. Dismissing also quits the scan through
                        // the dismiss listener.
                        bindDevice(device)
                        dialog.dismiss()
                        // Player init...
                        startPlayback()
                    }
                })
                scan.scan()
            }
        })
        dialog.show()
        // The dismiss listener clears the selection listener that was set on show and quits the
        // scan, so scanning does not outlive the dialog.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {

            public override fun onDismiss(d: DialogInterface?) {
                dialog.onSelectedDeviceListener = null
                scan.quit()
            }
        })
    }

    /** 绑定选中的投屏设备 */
    private fun bindDevice(device: DeviceDisplay?) {
        // When something is already bound, playback is stopped and the old binding dropped only if
        // the pick differs from the cached device. Picking the same device keeps the existing
        // binding.
        if (DlnaManager.getInstance().hasBound) {
            if (device != DeviceCache.getInstance().device) {
                RendererPlayer.getInstance().stop()
                DlnaManager.getInstance().unbound()
                DlnaManager.getInstance().bind(device?.device, null)
            }
        } else {
            DlnaManager.getInstance().bind(device?.device, null)
        }
        // The device is marked checked in both branches, even when it was already bound. A null
        // device skips this.
        device?.checked = true
    }

    /** 投屏播放状态监听接口 */
    interface StateListener {
        fun onStateChanged(playing: Boolean)
    }
}
