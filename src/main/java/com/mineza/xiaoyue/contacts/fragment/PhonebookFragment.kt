/*
 * Shows phone-book contacts and their relationship to the user, gated by the READ_CONTACTS
 * permission. requestContactsPermission asks for it through TedPermission when the view is built
 * and whenever openPermission is tapped. On grant, PhonebookFriendPresenter loads the contacts; on
 * denial, the permission layout takes the place of messageView. Results come back through
 * showUsers, showStatus, refreshItem and showError. Rows can be added as friends, and the search
 * view hands the adapter's whole current list to SearchActivity as JSON.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.recycler.RecyclerUtils
import com.cyveto.utils.json.GsonUtils
import com.cyveto.widget.messageview.MessageView
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.makeGone
import com.mineza.xiaoyue.common.isRegistered
import com.mineza.xiaoyue.common.isUnregistered
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.common.show
import com.mineza.xiaoyue.common.utils.PermissionUtils
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.activity.SearchActivity
import com.mineza.xiaoyue.contacts.adapter.UserApplyAdapter
import com.mineza.xiaoyue.contacts.adapter2.ContactViewHolder
import com.mineza.xiaoyue.contacts.presenter.PhonebookFriendPresenter
import com.mineza.xiaoyue.contacts.presenter2.ContactListView
import com.gun0912.tedpermission.TedPermission
import kotlinx.android.synthetic.main.fragment_phonebook.*

class PhonebookFragment : BaseMvpFragment<ContactListView, PhonebookFriendPresenter>(), ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener, ContactListView {

    override fun createPresenter(): PhonebookFriendPresenter {
        return PhonebookFriendPresenter(context)
    }

    private lateinit var adapter: UserApplyAdapter
    private var messageView: MessageView? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_phonebook, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        requestContactsPermission()
    }

    /**
     * 初始化界面
     */
    private fun initViews(view: View?) {

        // Lets the user retry the permission request after a denial.
        openPermission?.setOnClickListener { requestContactsPermission() }

        messageView = view?.let { it.findViewById(R.id.messageView) as MessageView }
        messageView?.setMessageImage(R.mipmap.ic_nodata_phonebook)
        // Retry reloads directly and does not check the permission again.
        messageView?.setOnRetryListener { presenter.loadPhonebookFriends() }
        // A clickable view consumes the taps it receives, so they are not handled by its parent.
        messageView?.isClickable = true

        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = UserApplyAdapter(context)
        adapter.setOnRecyclerItemClickListener(this)
        adapter.setOnRecyclerItemChildClickListener(this)
        recyclerView?.adapter = adapter
    }

    override fun onItemChildClick(recyclerView: RecyclerView, itemView: View, clickView: View, position: Int) {
        when (clickView.id) {
            R.id.search -> {
                // SearchActivity gets a JSON snapshot of every user the adapter holds at the
                // moment of the click.
                val json = GsonUtils.toJson(adapter.getCollection())
                SearchActivity.startFromPhonebook(context, json)
                // This is called right after starting the activity, so the slide animations
                // replace the default transition.
                activity.overridePendingTransition(R.anim.slide_in_form_left, R.anim.slide_out_to_left)
            }
            R.id.add -> {
                val user = adapter.getUser(position) ?: return
                // Only users in the registered or unregistered state can be added, and any other
                // state ignores the click. The position is passed so the presenter can call
                // refreshItem for that row.
                if (user.isRegistered() || user.isUnregistered()) {
                    presenter.addFriend(user, position)
                }
            }
        }
    }

    /**
     * 是否显示提示
     */
    private fun showPermissionLayout(show: Boolean) {
        // The permission prompt and messageView take turns: after this call only one of the two is
        // visible.
        layoutPermission.setVisible(show)
        if (show) {
            messageView?.makeGone()
        } else {
            messageView?.show()
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if (position == 0) {
        }
    }

    /**
     * 显示所有的朋友
     */
    override fun showUsers(list: List<User>) {
        adapter.update(list)
    }

    /**
     * 显示状态
     */
    override fun showStatus(status: Int, title: String?, desc: String?) {
        // STATUS_EMPTY shows layoutEmpty instead of messageView. Every other status goes to
        // messageView and hides layoutEmpty.
        if (status != MessageView.STATUS_EMPTY) {
            messageView?.setStatus(status, title, desc)
            layoutEmpty?.makeGone()
        } else {
            layoutEmpty?.show()
            messageView?.makeGone()
        }
    }

    /**
     * 刷新指定位置的条目
     */
    override fun refreshItem(position: Int) {
        val item = adapter.getUser(position) ?: return
        // A null holder, such as for a row not on screen, means nothing is redrawn; the cast
        // expects a ContactViewHolder at that position.
        val viewHolder = RecyclerUtils.findViewHolder(recyclerView, position)
        (viewHolder as ContactViewHolder?)?.updateRelationshipButton(item)
    }

    override fun showError(errorMsg: String) {
        Toast.show(errorMsg)
    }

    private fun requestContactsPermission() {
        // The prompt is hidden before asking, so after a retry it reappears only if the request is
        // denied again.
        showPermissionLayout(false)
        // Any exception while building or checking the request is logged and swallowed. That
        // leaves the prompt hidden and nothing loaded.
        try {
            TedPermission.with(context)
                    .setPermissions(android.Manifest.permission.READ_CONTACTS)
                    .setPermissionListener(object : PermissionUtils.PermissionCallback() {
                        override fun onPermissionGranted() {
                            Debug.out("权限申请 成功")
                            // Contacts are loaded here once permission is granted. The messageView
                            // retry also loads them, without a fresh check.
                            presenter.loadPhonebookFriends()
                        }

                        override fun onPermissionDenied(deniedPermissions: ArrayList<String>?) {
                            // The base PermissionCallback's handling runs first, and only then is
                            // the permission prompt shown.
                            super.onPermissionDenied(deniedPermissions)
                            showPermissionLayout(true)
                            Debug.out("权限申请 失败")
                        }
                    })
                    .check()
        } catch (e: Exception) {
            Debug.printStackTrace(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
