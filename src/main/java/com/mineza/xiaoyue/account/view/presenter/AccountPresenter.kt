/*
 * Declares a presenter for AccountView that adds nothing to BasePresenter2.
 */
package com.mineza.xiaoyue.account.view.presenter

import com.mineza.xiaoyue.account.view.callback.AccountView
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2

class AccountPresenter: BasePresenter2<AccountView>()
