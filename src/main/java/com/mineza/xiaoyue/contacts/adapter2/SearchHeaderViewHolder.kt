/*
 * Search header row of a User list that binds no user data. onBindView only registers the holder
 * as the search view's click listener, so taps on that view reach the holder's own click handling.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds

class SearchHeaderViewHolder: BaseViewHolder<User> {

    constructor(view: View, clickListener: ViewHolder.OnRecyclerItemClickListener?, childClickListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : super(view, clickListener, childClickListener)

    override fun onBindView(itemLayoutView: View?) {
        itemView.findViewById<TextView>(ResourceIds.search).setOnClickListener(this)
    }

}
