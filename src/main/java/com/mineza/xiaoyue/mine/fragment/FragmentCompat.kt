package com.mineza.xiaoyue.mine.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's root view; throws when it is asked for before onCreateView or after
 * onDestroyView (support Fragment 28 has no requireView()).
 */
internal fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
