/*
 * Searches for users in one of two modes, chosen by the IS_FROM_PHONE_BOOK intent flag read in
 * onCreate. In phone-book mode, every text change filters the user list passed in through the
 * intent, and the header at row 0 is shown while there are matches. In the other mode, input is
 * limited to 11 digits and the presenter looks the user up only when the search is submitted. The
 * presenter reports back through the ContactsLoadView methods below, which update the adapter, the
 * message view or a single row. Tapping a row's add button hands the user and its position to
 * presenter.addUser.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.json.GsonUtils
import com.cyveto.utils.recycler.RecyclerUtils
import com.cyveto.widget.messageview.MessageView
import com.cyveto.widget.searchbar.SearchBar
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.adapter.UserAdapter
import com.mineza.xiaoyue.contacts.presenter.ContactSearchPresenter
import com.mineza.xiaoyue.contacts.presenter2.ContactsLoadView
import com.mineza.xiaoyue.contacts.adapter2.ContactViewHolder
import com.mineza.xiaoyue.contacts.adapter2.SectionViewHolder
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseMvpFragment<ContactsLoadView, ContactSearchPresenter>(), ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener, ContactsLoadView {

    // Decoded from the "list" intent extra in onCreate, so it is null until then.
    private var users: List<User>? = null

    private lateinit var adapter: UserAdapter

    private var messageView: MessageView? = null
    // True selects local filtering of users; false selects server lookup by phone number.
    private var fromPhoneBook: Boolean = false

    override fun createPresenter(): ContactSearchPresenter {
        // Passes whatever users holds at the moment this is called, so a call before onCreate
        // hands over null.
        return ContactSearchPresenter(users)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The anonymous TypeToken keeps the List<User> element type, so Gson builds User objects
        // rather than generic maps.
        this.users = GsonUtils.fromJsonType(activity.intent.getStringExtra("list"), object : TypeToken<List<User>>() {}.type)
        this.fromPhoneBook = activity.intent.getBooleanExtra("IS_FROM_PHONE_BOOK", false)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View?) {
        messageView = view?.let { it.findViewById<View>(R.id.messageView) as MessageView }
        messageView?.setMessageImage(R.mipmap.ic_nodata_friend)
        // Retry repeats the server lookup with the search bar's current key, whichever mode is
        // active.
        messageView?.setOnRetryListener(View.OnClickListener {
            val key = this@SearchFragment.searchBar.searchKey
            this@SearchFragment.presenter.lookupUser(key)
        })
        messageView?.let { it.makeGone() }

        recyclerView?.layoutManager = LinearLayoutManager(context)

        this.adapter = UserAdapter(context)
        this.adapter.setOnRecyclerItemClickListener(this)
        this.adapter.setOnRecyclerItemChildClickListener(this)
        recyclerView?.adapter = adapter

        if (fromPhoneBook) {
            searchBar?.editSearch?.inputType = InputType.TYPE_CLASS_TEXT
            searchBar?.editSearch?.hint = resources.getString(R.string.enter_phone_number_or_nickname)
            // Posting runs the first empty-key filter after view setup has finished, which fills
            // the list before anything is typed.
            recyclerView.post {
                this@SearchFragment.presenter.filterUsers("")
            }
        } else {
            searchBar?.editSearch?.inputType = InputType.TYPE_CLASS_NUMBER
            // Caps input at 11 characters, and TYPE_CLASS_NUMBER brings up a numeric keyboard.
            searchBar?.editSearch?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            searchBar?.editSearch?.hint = resources.getString(R.string.enter_phone_number)
        }
        searchBar?.setOnSearchListener(object : SearchBar.SearchListenerAdapter() {
            override fun onTextChanged(s: String?) {
                // In phone-book mode every keystroke filters again. In number mode typing alone
                // does nothing, and only clearing the field hides the header and empties the rows.
                if (fromPhoneBook) {
                    this@SearchFragment.presenter.filterUsers(s!!)
                } else {
                    if (s.isNullOrBlank()) {
                        setHeaderVisible(false)
                        this@SearchFragment.adapter.clear()
                    }
                }
            }

            override fun onSearch(s: String?) {
                Debug.out("onSearch: key ---> $s")
                // Submitting is ignored in phone-book mode because the results already follow the
                // text.
                if (fromPhoneBook) {
                    return
                }
                if (s != null) {
                    this@SearchFragment.presenter.lookupUser(s)
                }
            }

            // Cancel closes the hosting activity, not just this fragment.
            override fun onCancel() {
                this@SearchFragment.activity?.finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (position == 0) {
            return
        }
    }

    override fun onItemChildClick(recyclerView: RecyclerView, itemView: View, clickView: View, position: Int) {
        // A null user from getUser ends the handling, and among child views only the one with id
        // add acts.
        val user: User? = adapter.getUser(position)
        if (user == null) {
            return
        }
        val id = clickView.id
        if (id == R.id.add) {
            // The row position travels with the user, matching the position that refreshItem later
            // takes.
            presenter.addUser(user, position)
        }
    }

    override fun showUsers(list: List<User>) {
        // The header is shown only when filtering returned rows; an empty list hides it.
        this.setHeaderVisible(!list.isEmpty())
        this.adapter.update(list)
    }

    override fun showSearchResults(list: List<User>) {
        // Server lookup results never show the header.
        this.setHeaderVisible(false)
        this.adapter.update(list)
    }

    override fun showStatus(status: Int, title: String?, desc: String?) {
        messageView?.setStatus(status, title, desc)
    }

    override fun refreshItem(position: Int) {
        // Refreshes just the bound row. If it is scrolled off screen there is no holder and
        // nothing happens. The cast assumes every user row is a ContactViewHolder.
        var user = adapter.getUser(position) ?: return
        var holder = RecyclerUtils.findViewHolder(recyclerView, position)
        if (holder == null) {
            return
        }

        (holder as ContactViewHolder).updateRelationshipButton(user)
    }

    override fun showMessage(message: String) {
        Toast.show(message)
    }

    private fun setHeaderVisible(visible: Boolean) {
        // Row 0 is cast to SectionViewHolder. If no holder is bound at that position, nothing
        // changes.
        val holder = RecyclerUtils.findViewHolder(recyclerView, 0) ?: return
        (holder as SectionViewHolder).setTitleVisible(visible)
    }
}
