package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.showToast

/**
 * 提示文字
 */
fun showTip(tip: String?) = showToast(tip)
