/*
 * Placeholder row for a User list that takes only an item click listener and binds no data or
 * child views.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.model.User

class EmptyViewHolder : BaseViewHolder<User> {
    constructor(view: View, clickListener: ViewHolder.OnRecyclerItemClickListener?)
    : super(view, clickListener)

}
