/*
 * Collects Tab entries (title, Fragment class, arguments) and turns them into a
 * FragmentPagerAdapter on a ViewPager. Order matters: fragmentManager(...) and the addTab calls
 * should come before viewPager(...), because the adapter is created with the manager held at that
 * moment and the offscreen limit is computed from the tab count then. pageChangeListener attaches
 * only when viewPager(...) has already run, and is otherwise ignored.
 */
package com.cyveto.widget.indicator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 分页构建：addTab 添加页面，viewPager(..) 时装上 Adapter，pageChangeListener(..) 监听翻页。
 */
public class IndicatorBuilder {

    public static class Tab {
        public final String title;
        public final Class<? extends Fragment> cls;
        public final Bundle args;

        public Tab(String title, Class<? extends Fragment> cls, Bundle args) {
            this.title = title;
            this.cls = cls;
            this.args = args;
        }
    }

    public static Tab createTab(String title, Class<? extends Fragment> cls, Bundle args) {
        return new Tab(title, cls, args);
    }

    private final Context context;
    private final List<Tab> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ViewPager viewPager;

    public IndicatorBuilder(Context context) {
        this.context = context;
    }

    public IndicatorBuilder fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public IndicatorBuilder addTab(Tab tab) {
        tabs.add(tab);
        return this;
    }

    public IndicatorBuilder viewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Keeps every page but the current one alive: 4 tabs give a limit of 3, and with 0 or 1
        // tab Math.max keeps it at 1.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                Tab tab = tabs.get(position);
                // Each page is created by class name with the Tab's Bundle as arguments;
                // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
                // position.
                return Fragment.instantiate(context, tab.cls.getName(), tab.args);
            }

            @Override
            public int getCount() {
                // Reads the live list, so the count is the number of tabs present when the adapter
                // asks.
                return tabs.size();
            }
        });
        return this;
    }

    public IndicatorBuilder pageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null) viewPager.addOnPageChangeListener(listener);
        return this;
    }
}
