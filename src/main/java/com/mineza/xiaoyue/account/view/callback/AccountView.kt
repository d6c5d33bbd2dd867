/*
 * A view contract for AccountPresenter that adds nothing to RefreshView.
 */
package com.mineza.xiaoyue.account.view.callback

import com.mineza.xiaoyue.common.base.view.RefreshView

interface AccountView : RefreshView {
}
