/*
 * Rx predicate that passes a StatusModel only when it and its data are non-null, through one
 * shared instance.
 */
package com.mineza.xiaoyue.presenter

import com.mineza.xiaoyue.common.model.StatusModel
import rx.functions.Func1

class HasDataFilter : Func1<StatusModel<String>?, Boolean> {

    override fun call(model: StatusModel<String>?): Boolean {
        return model != null && model.data != null
    }

    companion object {
        val FILTER = HasDataFilter()
    }
}
