/*
 * Extends BasePresenter with reset and release operations for device presenters.
 */
package com.mineza.xiaoyue.device

import com.mineza.xiaoyue.common.base.mvp.BasePresenter

interface DevicePresenter: BasePresenter {
    fun reset()
    fun release()
}
