/*
 * Reads the device contacts, turns them into de-duplicated name and number pairs, sends them as
 * one JSON request to userApi.observeMatchedContacts and shows the matched users. The Rx chain
 * switches to new threads for list building, JSON encoding, the request and sorting, and back to
 * the main thread before every step that calls the view. Each filter that drops the data first
 * shows either the empty message or an error, so later stages never run on empty or failed data.
 */
package com.mineza.xiaoyue.contacts.presenter

import android.content.Context
import com.veltetia.util.Debug
import com.cyveto.contacts.core.api.ContactsListener
import com.cyveto.contacts.core.model.ContactEntry
import com.cyveto.contacts.loader.ContactsTaskStarter
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.api.BaseSubscriber
import com.mineza.xiaoyue.common.base.mvp.showError
import com.mineza.xiaoyue.common.base.mvp.showFailure
import com.mineza.xiaoyue.common.base.mvp.showMessage
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.Phonebook
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.presenter2.ContactListView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PhonebookFriendPresenter(private val context : Context) : FriendApplyPresenter<ContactListView>() {

    private fun showEmpty() {
        showMessage(this, "暂无通讯录好友")
    }

    fun loadPhonebookFriends() {
        val starter = ContactsTaskStarter(context.applicationContext)
        starter.loadContacts(object : ContactsListener {
            override fun onContactsLoaded(list: List<ContactEntry>?) {
                // A null or empty contact list ends here with the empty message and no request.
                if (list == null || list.isEmpty()) {
                    showEmpty()
                    return
                }
                // Entries with null or empty phone lists are dropped; each remaining number
                // becomes one Phonebook with spaces removed, so "138 0000 0000" becomes
                // "13800000000". distinct then collapses pairs that Phonebook's equals treats as
                // equal, and toList gathers everything into one list for a single request.
                Observable.from(list)
                        .filter { it != null && it.phones != null && !it.phones.isEmpty() }
                        .flatMap { entry ->
                            Debug.out("call: " + entry.toString())
                            Observable.from(entry.phones.map { num -> Phonebook(entry.name, num.filterNot { it == ' ' }) })
                        }
                        .distinct()
                        .toList()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter {
                            // toList still emits an empty list when every entry was filtered out,
                            // so the empty message is shown here.
                            if (it == null || it.isEmpty()) showEmpty()
                            it != null && !it.isEmpty()
                        }
                        .observeOn(Schedulers.newThread())
                        .map { GsonUtils.toJson(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter {
                            // Runs on the main thread because showEmpty may touch the view; an
                            // empty JSON string stops the chain.
                            Debug.out("load: it ---> " + it)
                            if (it == null || it.isEmpty()) showEmpty()
                            it.isNotEmpty()
                        }
                        .observeOn(Schedulers.newThread())
                        .flatMap { userApi.observeMatchedContacts(it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter {
                            // A null response or any non-zero error_no shows the server's
                            // error_msg, or a fixed fallback when the response itself is null.
                            if (it == null || it.error_no != 0) showError(this@PhonebookFriendPresenter, it?.error_msg ?: "数据异常")
                            it != null && it.error_no == 0
                        }
                        .observeOn(Schedulers.newThread())
                        /* 有 uid 的用户排在前面 */
                        .map { it.data.sortedWith(Comparator { user1, user2 -> compareValues(user1.uid.isNullOrEmpty(), user2.uid.isNullOrEmpty()) }) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<List<User>>() {
                            // Users arrive sorted so that those with a null or empty uid come
                            // last: compareValues orders false before true, and the stable sort
                            // keeps server order within each group.
                            override fun onNext(users: List<User>?) {
                                showUsers(users)
                            }

                            // Errors from any stage land here and are shown with showFailure after
                            // BaseSubscriber's own handling.
                            override fun handleError(errorMessage: ErrorMessage) {
                                super.handleError(errorMessage)
                                showFailure(this@PhonebookFriendPresenter, errorMessage.message)
                            }

                            fun showUsers(list: List<User>?) {
                                // An empty match list shows the same empty message as having no
                                // contacts.
                                if (list == null || list.isEmpty()) showEmpty() else showFriends(list)
                            }

                        })
            }
        })
    }
}
