/*
 * A plain BasePresenter2 bound to a DeviceEventListener view, with no added behavior.
 */
package com.mineza.xiaoyue.presenter

import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.device.DeviceEventListener

class SimplePresenter : BasePresenter2<DeviceEventListener>()
