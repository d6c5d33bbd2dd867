/*
 * Base fragment that tracks whether its view has been destroyed and reports page start and end to
 * MobclickAgent under the subclass's simple name.
 */
package com.mineza.xiaoyue.common.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.umeng.analytics.MobclickAgent

open class BaseFragment : Fragment() {

    /**
     * True from onDestroyView until the next onViewCreated; false before any view exists.
     */
    var isDestroyView = false

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDestroyView = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDestroyView = true
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }
}
