/*
 * Presenter bound to ContactBaseView that adds nothing to BasePresenter2.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.contacts.presenter2.ContactBaseView

class ContactsBasePresenter : BasePresenter2<ContactBaseView>()
