/*
 * Section row in a User list, built with no click listener, whose title the caller shows or hides
 * through setTitleVisible.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds

class SectionViewHolder(view: View): BaseViewHolder<User>(view, null) {


    fun setTitleVisible(visible: Boolean) {
        val tvTitle = itemView.findViewById<TextView>(ResourceIds.title)
        tvTitle.setVisible(visible)
    }

}
