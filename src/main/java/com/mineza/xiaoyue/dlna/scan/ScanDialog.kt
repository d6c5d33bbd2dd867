/*
 * Bottom-anchored dialog that shows the progress of a device scan and lists the found
 * DeviceDisplay items through ScanAdapter. As a ScanViewer it is driven by callbacks: onScanning
 * shows progress and guide text, deviceAdded and deviceRemoved edit the list, onFinished shows the
 * result, and onError covers both failure and an empty list. Tapping a row hands the device to
 * onSelectedDeviceListener and closes the dialog. alertTitle, error and guideText replace the
 * default texts when non-null.
 */
package com.mineza.xiaoyue.dlna.scan

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.deviceIp
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.mineza.xiaoyue.remoter.R

/**
 * Device scanner dialog. <br></br>
 * <br></br>
 * DeviceScanDialog加载效果
 */
open class ScanDialog : Dialog, ViewHolder.OnRecyclerItemClickListener, ScanViewer {
    /**
     * Created in init, so it is non-null after any constructor; the safe calls below still treat
     * null as an empty list.
     */
    private var adapter: ScanAdapter? = null

    /**
     * 对话框标题
     *
     * @param alertTitle
     */
    var alertTitle: String? = null // 对话框标题
    /**
     * 异常提示信息
     *
     * @param error
     */
    var error: String? = null  //异常信息
    /**
     * 设置引导文字
     *
     * @param guideText
     */
    var guideText: String? = null  //引导语

    /**
     * 设置点击设备listener
     *
     * @param onSelectedDeviceListener the onSelectedDeviceListener to set
     */
    var onSelectedDeviceListener: OnSelectedDeviceListener? = null

    /**
     * Each constructor ends in init, so the layout and list are set up whichever constructor is
     * used.
     */
    constructor(context: Context) : super(context, android.R.style.Theme_Holo_Dialog_NoActionBar) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_scan)
        // Outside taps don't dismiss; only the close icon or an item tap does.
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The window is sized to its content, with no padding and a transparent background, and
        // shown at the bottom edge.
        window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT

        findViewById<ImageView>(R.id.close)?.setOnClickListener({ dismiss() })
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        adapter = ScanAdapter(context)
        adapter?.setOnRecyclerItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int) {
        Debug.out("onItemClick: position ---> $position")
        val device = adapter?.getItem(position)
        // The listener is called before dismiss, because dismiss sets it to null.
        onSelectedDeviceListener?.onSelectedDevice(device)
        dismiss()
    }

    override fun onScanning() {
        findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.ic_dialog_scanning)
        findViewById<TextView>(R.id.title)?.setText(R.string.joker_dialog_scanning_scan)
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.guide)?.visibility = View.VISIBLE
        // Guide text is replaced only when guideText is set; otherwise the layout's own text
        // stays.
        guideText?.let { findViewById<TextView>(R.id.guide)?.text = it }
        findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
    }

    override fun onError() {
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.ic_dialog_scanning_error)
        // Uses error if it is set, else the default error string.
        findViewById<TextView>(R.id.title)?.setText(error ?: context.getString(R.string.joker_dialog_scanning_error))
        findViewById<TextView>(R.id.guide)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
    }

    override fun onFinished() {
        // A null adapter also counts as empty here and goes to onError.
        if (adapter?.isEmpty() == false) {
            findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            findViewById<ImageView>(R.id.icon)?.setImageResource(R.drawable.ic_dialog_scanning_ok)
            findViewById<TextView>(R.id.title)?.setText(alertTitle ?: context.getString(R.string.joker_dialog_scanning_selection))
        } else {
            onError()
        }
    }

    override fun deviceAdded(device: DeviceDisplay?) {
        // The list is revealed on the first added device while it is hidden, and the guide is
        // hidden along with it.
        if (findViewById<RecyclerView>(R.id.recyclerView) == null || findViewById<RecyclerView>(R.id.recyclerView)?.visibility != View.VISIBLE) {
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.guide)?.visibility = View.GONE
        }

        adapter?.add(device)
        // sorted list
        adapter?.collection?.sortBy { it.deviceIp }
    }

    override fun deviceRemoved(device: DeviceDisplay?) {
        adapter?.remove(device)
        // Removing the last device switches the dialog to the error state.
        if (adapter?.isEmpty() == true) {
            onError()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the listener after closing means a reused dialog delivers no selection until a
        // new listener is set.
        onSelectedDeviceListener = null
    }

    interface OnSelectedDeviceListener {
        fun onSelectedDevice(device: DeviceDisplay?)
    }
}
