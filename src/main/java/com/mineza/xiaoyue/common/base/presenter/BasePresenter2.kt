/*
 * Ties Mosby's MvpBasePresenter to views bounded by BaseView.
 */
package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.base.view.BaseView
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

open class BasePresenter2<T : BaseView> : MvpBasePresenter<T>()
