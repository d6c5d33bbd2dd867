/*
 * Interface for this module's views that adds no members to BaseView.
 */
package com.mineza.xiaoyue.mine.view

import com.mineza.xiaoyue.common.base.view.BaseView

interface MineBaseView : BaseView
