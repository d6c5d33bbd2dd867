/*
 * Mosby MVP activity base, typed by a BaseView and a matching BasePresenter2, that reports resume
 * and pause to MobclickAgent and caches views found by id.
 */
package com.mineza.xiaoyue.common.base

import android.view.View
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.base.view.BaseView
import com.hannesdorfmann.mosby.mvp.MvpActivity
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

abstract class BaseMvpActivity<V : BaseView, P : BasePresenter2<V>> : MvpActivity<V, P>() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Creates the map on first use; a null result is stored but searched again next time, because
     * null counts as not cached.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    fun clearCache() {
        viewCache?.clear()
    }

}
