/*
 * Root Mosby MvpView type that every view interface here extends.
 */
package com.mineza.xiaoyue.common.base.view

import com.hannesdorfmann.mosby.mvp.MvpView

interface BaseView : MvpView {
}
