/*
 * Switches fragments inside one container for a list of tabs. Callers build and add Tab entries,
 * get each tab's fragment through instance(), then pass the current and target fragments to
 * switchTo. switchTo hides the old fragment and then either adds the new one under its tab's tag
 * or shows it if it is already added. It then records the new fragment as the content and notifies
 * the switch listener.
 */
package com.veltetia.joker.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部 Tab 页管理：每个 Tab 的 Fragment 在第一次切换时创建并加入容器，之后切换只做 hide/show。
 */
public class TabManager {

    public final FragmentManager mFragmentManager;
    private final FragmentActivity mActivity;
    private final int mContainerId;
    private final List<Tab> mTabs = new ArrayList<>();
    private Fragment mContent;
    private OnSwitchListener mOnSwitchListener;

    public TabManager(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public Tab build(String tag, Class<? extends Fragment> cls) {
        return new Tab(tag, cls);
    }

    public TabManager add(Tab tab) {
        mTabs.add(tab);
        return this;
    }

    public List<Tab> getTabs() {
        return mTabs;
    }

    /** Returns the tab's fragment, creating it on first use. */
    public Fragment instance(Tab tab) {
        if (tab.fragment == null) {
            // Fragment.instantiate builds by class name through a public no-argument constructor;
            // the result is cached on the Tab, so later calls return the same object.
            tab.fragment = Fragment.instantiate(mActivity, tab.cls.getName());
        }
        return tab.fragment;
    }

    /** The fragment shown now, or null before the first switch. */
    public Fragment getContent() {
        return mContent;
    }

    public void switchTo(Fragment from, Fragment to) {
        // Switching to null or to the same fragment does nothing, and the listener is not called.
        if (to == null || from == to) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (from != null) ft.hide(from);
        if (!to.isAdded()) {
            // tagOf compares by identity and returns null for a fragment that no added tab owns,
            // so such a fragment is added without a tag.
            ft.add(mContainerId, to, tagOf(to));
        } else {
            ft.show(to);
        }
        // commitAllowingStateLoss also works after the activity has saved its state, though then
        // the change can be lost on restore. The transaction is applied later, yet mContent
        // changes at once.
        ft.commitAllowingStateLoss();
        mContent = to;
        if (mOnSwitchListener != null) mOnSwitchListener.onSwitched(from, to);
    }

    private String tagOf(Fragment fragment) {
        for (Tab tab : mTabs) {
            if (tab.fragment == fragment) return tab.tag;
        }
        return null;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitched(Fragment previous, Fragment current);
    }

    public static class Tab {
        public final String tag;
        public final Class<? extends Fragment> cls;
        Fragment fragment;

        public Tab(String tag, Class<? extends Fragment> cls) {
            this.tag = tag;
            this.cls = cls;
        }
    }
}
