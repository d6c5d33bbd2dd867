/*
 * Shows a contact's profile (avatar, name, mobile, remark), taken from the "user" extra of the
 * host activity's intent. The user can open the remark editor or delete the friend through
 * DeleteFriendPresenter, which reports back through onFriendDeleted or showError. A successful
 * delete posts DeleteFriendEvent and finishes the activity. A RemarkChangedEvent, received only
 * while the view exists, updates both the stored user and the remark label.
 */
package com.mineza.xiaoyue.contacts.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.common.base.BaseMvpFragment
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.DeleteFriendEvent
import com.mineza.xiaoyue.contacts.RemarkChangedEvent
import com.mineza.xiaoyue.contacts.activity.ModifyRemarkActivity
import com.mineza.xiaoyue.contacts.presenter.DeleteFriendPresenter
import com.mineza.xiaoyue.contacts.presenter2.RemarkView
import com.facebook.drawee.view.SimpleDraweeView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatUserFragment : BaseMvpFragment<RemarkView, DeleteFriendPresenter>(), View.OnClickListener, RemarkView {
    override fun createPresenter() = DeleteFriendPresenter()

    private var user: User? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast yields null when the extra is missing or is not a User. In that case the
        // fields stay unbound and both buttons do nothing.
        user = activity.intent.getParcelableExtra<Parcelable>("user") as? User
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(ContactsResources.layout.fragment_chat_user, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        bindUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called only from onViewCreated, so view is non-null for the view!! lookups.
     */
    private fun bindUser() {
        user?.let {
            val avatar: SimpleDraweeView = view!!.findViewById(ContactsResources.ResourceIds.imageAvatar)
            avatar.setImageUrl(it.avatar)
            val textName: TextView = view!!.findViewById(ContactsResources.ResourceIds.textName)
            textName.text = it.nickname
            val textMobile: TextView = view!!.findViewById(ContactsResources.ResourceIds.textMobile)
            textMobile.text = it.mobile
            val textRemark: TextView = view!!.findViewById(ContactsResources.ResourceIds.textRemark)
            textRemark.text = it.remark
        }
        // The buttons are wired outside the let block, so they get listeners even when user is
        // null.
        val btnChangeRemark: FrameLayout = view!!.findViewById(ContactsResources.ResourceIds.btnChangeRemark)
        btnChangeRemark.setOnClickListener(this)
        val btnDelFriend: TextView = view!!.findViewById(ContactsResources.ResourceIds.btnDelFriend)
        btnDelFriend.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Compares the clicked view by equality against fresh findViewById lookups of each button
        // on every click.
        when (v) {
            view?.findViewById<FrameLayout?>(ContactsResources.ResourceIds.btnChangeRemark) -> {
                user?.let {
                    ModifyRemarkActivity.startModifyRemark(context, it.uid, it.remark)
                }
            }
            view?.findViewById<TextView?>(ContactsResources.ResourceIds.btnDelFriend) -> {
                user?.let {
                    presenter.deleteFriend(it.uid)
                }
            }
        }
    }


    override fun onFriendDeleted() {
        Toast.show("好友删除成功")
        // The event is posted only when uid is non-null. It is posted before finish so that
        // subscribers can drop this friend.
        user?.uid?.let {
            EventBus.getDefault().post(DeleteFriendEvent(it))
        }
        activity.finish()
    }

    override fun showError(errorMsg: String) {
        Toast.show(errorMsg)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemarkChangedEvent(event: RemarkChangedEvent) {
        val remark = event.remark
        user?.let {
            // Updating the stored user means a later remark click passes the new remark to
            // ModifyRemarkActivity.
            it.remark = remark
            val textRemark: TextView = view!!.findViewById(ContactsResources.ResourceIds.textRemark)
            textRemark.text = remark
        }
    }


}
