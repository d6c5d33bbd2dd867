/*
 * Shows the list of incoming friend requests and lets the user accept them. onViewCreated builds
 * the views and adapter first and only then asks NewFriendPresenter to load. The presenter reports
 * back through showUsers, showStatus and showError. Accepting passes the row position to the
 * presenter, so it can later call refreshItem to redraw just that row instead of reloading the
 * list.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.widget.Toast
import com.cyveto.utils.recycler.RecyclerUtils
import com.cyveto.widget.messageview.MessageView
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.startActivity
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.activity.AddFriendActivity
import com.mineza.xiaoyue.contacts.adapter.NewFriendAdapter
import com.mineza.xiaoyue.contacts.adapter2.ContactRequestViewHolder
import com.mineza.xiaoyue.contacts.presenter.NewFriendPresenter
import com.mineza.xiaoyue.contacts.presenter2.UserListView
import kotlinx.android.synthetic.main.fragment_new_friend.*

class NewFriendFragment : BaseMvpFragment<UserListView, NewFriendPresenter>(), ViewHolder.OnRecyclerItemChildClickListener, ViewHolder.OnRecyclerItemClickListener, UserListView {

    override fun createPresenter(): NewFriendPresenter {
        return NewFriendPresenter()
    }

    // This is assigned in initViews. A presenter callback that arrived before onViewCreated would
    // find it uninitialized, which is why loading starts only after initViews.
    private lateinit var adapter: NewFriendAdapter
    private var messageView: MessageView? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_new_friend, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        presenter.loadNewFriends()
    }

    /**
     * 初始化界面
     */
    private fun initViews(view: View?) {

        // This is looked up in the inflated root, not through the synthetic accessors. It shows
        // the status states, and its retry runs the same load again.
        messageView = view?.let { it.findViewById(R.id.messageView) as MessageView }
        messageView?.setMessageImage(R.mipmap.ic_nodata_friend)
        messageView?.setOnRetryListener { presenter.loadNewFriends() }

        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = NewFriendAdapter(context)
        adapter.setOnRecyclerItemClickListener(this)
        adapter.setOnRecyclerItemChildClickListener(this)
        recyclerView?.adapter = adapter
    }

    override fun onItemChildClick(recyclerView: RecyclerView, itemView: View, clickView: View, position: Int) {
        // Rows for which getUser returns null are ignored, and only a click on the view with id
        // add triggers an accept.
        val model = adapter.getUser(position) ?: return
        if (clickView.id == R.id.add) {
            // The position goes along so the presenter can refresh only this row once the accept
            // completes.
            presenter.acceptFriend(model, position)
        }
    }

    // 点击头部“添加朋友”进入添加好友；其它条目本身点击无操作
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (position == 0) {
            startActivity(AddFriendActivity::class.java)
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
        // The status code and texts go to messageView unchanged, and messageView decides how each
        // status is drawn.
        messageView?.setStatus(status, title, desc)
    }

    /**
     * 刷新指定位置的条目
     */
    override fun refreshItem(position: Int) {
        val item = adapter.getUser(position) ?: return
        // When findViewHolder returns null, for example because the row is not currently bound,
        // the nullable cast makes this a no-op.
        val viewHolder = RecyclerUtils.findViewHolder(recyclerView, position)
        (viewHolder as ContactRequestViewHolder?)?.updateAddButton(item)
    }

    override fun showError(errorMsg: String) {
        Toast.show(errorMsg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
