/*
 * Shows the add-friend screen and sends its two tappable rows to other screens. The layout is
 * inflated in onCreateView, and this fragment is then registered in onViewCreated as the click
 * listener for the search and phonebook views. onClick switches on the tapped view's id to open
 * SearchActivity or PhonebookActivity.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.activity.PhonebookActivity
import com.mineza.xiaoyue.contacts.activity.SearchActivity
import com.mineza.xiaoyue.contacts.presenter.ContactsBasePresenter
import com.mineza.xiaoyue.contacts.presenter2.ContactBaseView
import kotlinx.android.synthetic.main.fragment_add_friend.*

class AddFriendFragment : BaseMvpFragment<ContactBaseView, ContactsBasePresenter>(), View.OnClickListener, ContactBaseView {

    override fun createPresenter(): ContactsBasePresenter {
        return ContactsBasePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(ContactsResources.layout.fragment_add_friend, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are set here rather than in onCreateView because the synthetic view properties
        // resolve against the fragment's view, which only exists once onCreateView has returned.
        search.setOnClickListener(this)
        rlPhoneBook.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view or any other id matches no branch, so the tap does nothing.
        when (view?.id) {
            ContactsResources.ResourceIds.search -> {
                SearchActivity.start(context)
            }

            ContactsResources.ResourceIds.rlPhoneBook -> {
                startActivity(PhonebookActivity::class.java)
            }
        }
    }

}
