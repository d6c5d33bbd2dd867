package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.BaseView

/**
 * 添加好友入口界面
 */
interface ContactBaseView : BaseView
