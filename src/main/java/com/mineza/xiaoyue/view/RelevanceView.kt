package com.mineza.xiaoyue.view

import com.mineza.xiaoyue.device.DeviceDisplayView

/**
 * 关联设备页面的 View，即设备显示 View (RelevancePresenter 的 View 类型)
 */
typealias RelevanceView = DeviceDisplayView
