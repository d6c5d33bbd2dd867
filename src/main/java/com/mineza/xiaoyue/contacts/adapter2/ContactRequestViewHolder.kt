/*
 * Binds a User into a contact-request row: avatar, nickname and mobile come from the user, and the
 * action button's label, color and enabled state follow the user's status string. onBindView makes
 * the holder itself the button's click listener, so the holder's own click handling decides what a
 * tap does. bindData fills the fields and then calls updateAddButton. updateAddButton can also be
 * called alone to refresh only the button after the status changes.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.getColorCompat
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setImageUrl
import com.mineza.xiaoyue.contacts.ContactsResources
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.textColor

class ContactRequestViewHolder: BaseViewHolder<User> {

    constructor(view: View, clickListener: ViewHolder.OnRecyclerItemClickListener?, childClickListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : super(view, clickListener, childClickListener)

    override fun onBindView(itemLayoutView: View?) {
        itemView.findViewById<TextView>(ContactsResources.ResourceIds.add).setOnClickListener(this)
    }

    override fun bindData(user: User?) {
        val ivAvatar: SimpleDraweeView = itemView.findViewById(ContactsResources.ResourceIds.avatar)
        // With a null user each safe call yields null, so the name and mobile text views are set
        // to null rather than keeping the previous row's text.
        ivAvatar.setImageUrl(user?.avatar)

        val tvName: TextView = itemView.findViewById(ContactsResources.ResourceIds.name)
        tvName.text = user?.nickname

        val tvMobile: TextView = itemView.findViewById(ContactsResources.ResourceIds.mobile)
        tvMobile.text = user?.mobile

        updateAddButton(user)
    }

    fun updateAddButton(user: User?) {
        // A null user leaves the button untouched, so a recycled row keeps the previous row's
        // label, color and enabled state.
        if (user == null) {
            return
        }

        val tvAdd: TextView = itemView.findViewById(ContactsResources.ResourceIds.add)
        val context = itemView.context
        // A status other than these three matches no branch and also leaves the button as it was.
        // Only "init" enables the button, and a disabled view gets no clicks, so only pending
        // requests can be accepted.
        when (user.status) {
            "init" -> {
                tvAdd.text = "接受"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.selected_blueberry)
                tvAdd.isEnabled = true
            }
            "rejected" -> {
                tvAdd.text = "已拒绝"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.selected_pink)
                tvAdd.isEnabled = false
            }
            "added" -> {
                tvAdd.text = "已添加"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.text_quartus)
                tvAdd.isEnabled = false
            }
        }
    }

}
