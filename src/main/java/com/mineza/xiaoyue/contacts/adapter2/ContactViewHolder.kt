/*
 * Binds a User into a contact-list row showing avatar, name and mobile, and sets the action button
 * from the user's relationship string. onBindView makes the holder itself the button's click
 * listener. bindData fills the fields and then calls updateRelationshipButton. That method can
 * also be called alone to refresh only the button after the relationship changes.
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

class ContactViewHolder: BaseViewHolder<User> {

    constructor(view: View, clickListener: ViewHolder.OnRecyclerItemClickListener?, childClickListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : super(view, clickListener, childClickListener)

    override fun onBindView(itemLayoutView: View?) {
        itemView.findViewById<TextView>(ContactsResources.ResourceIds.add).setOnClickListener(this)
    }

    override fun bindData(user: User?) {
        val ivAvatar: SimpleDraweeView = itemView.findViewById(ContactsResources.ResourceIds.avatar)
        ivAvatar.setImageUrl(user?.avatar)

        val tvName: TextView = itemView.findViewById(ContactsResources.ResourceIds.name)
        tvName.text = user?.name

        val tvMobile: TextView = itemView.findViewById(ContactsResources.ResourceIds.mobile)
        tvMobile.text = user?.mobile

        updateRelationshipButton(user)
    }

    fun updateRelationshipButton(user: User?) {
        // A null user or a null relationship returns before touching the button, so a recycled row
        // keeps the previous row's button state.
        val relation = user?.relationship ?: return

        val tvAdd: TextView = itemView.findViewById(ContactsResources.ResourceIds.add)
        val context = itemView.context

        // state: registered/applied/invited/unregistered/friend
        when (relation) {
            "registered" -> {
                tvAdd.text = "添加"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.selected_blueberry)
                tvAdd.isEnabled = true
            }
            "applied", "friend" -> {
                tvAdd.text = "已添加"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.text_quartus)
                tvAdd.isEnabled = false
            }
            "unregistered" -> {
                tvAdd.text = "邀请"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.selected_blueberry)
                tvAdd.isEnabled = true
            }
            "invited" -> {
                tvAdd.text = "已邀请"
                tvAdd.textColor = context.getColorCompat(ContactsResources.Colors.text_quartus)
                tvAdd.isEnabled = false
            }
        }
    }
}
