/*
 * Mosby MVP fragment base that reports page start and end to MobclickAgent by class simple name
 * and caches lookups against the root view, emptying the cache when that view is destroyed.
 */
package com.mineza.xiaoyue.common.base

import android.view.View
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.base.view.BaseView
import com.hannesdorfmann.mosby.mvp.MvpFragment
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

abstract class BaseMvpFragment<V : BaseView, P : BasePresenter2<V>> : MvpFragment<V, P>() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // Before the view is created or after it is gone there is no root, so null is returned
            // and nothing is cached.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the old hierarchy so a recreated view is searched afresh.
        clearCache()
    }

}
