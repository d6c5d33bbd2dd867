/*
 * View contract that adds one member, showUserInfo, to RefreshView.
 */
package com.mineza.xiaoyue.mine.view

import com.mineza.xiaoyue.common.base.view.RefreshView
import com.mineza.xiaoyue.common.model.User

interface UserInfoView : RefreshView {

    fun showUserInfo(user: User)
}
