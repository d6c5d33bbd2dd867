package com.mineza.xiaoyue.remoter.ui

import android.view.View
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.upnp.model.DeviceDisplay

/**
 * UPnP 设备列表
 */
class RemoteScanHeaderHolder(itemView: View) : BaseViewHolder<DeviceDisplay>(itemView, null)
