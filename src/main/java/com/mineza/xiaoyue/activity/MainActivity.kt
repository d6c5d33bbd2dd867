/*
 * Hosts the main screen: a title bar whose left button shows the linked device and whose right
 * button opens a configured web page, plus three bottom tabs whose fragments a TabManager swaps
 * into one container. onCreate wires the buttons and tabs, then starts a DlnaPresenter, requests
 * permissions and starts the app initializer, while onDestroy unregisters from EventBus and stops
 * the presenter. currentTab is the shared state: onClick sets it, and the title bar, soft-input
 * mode, shown fragment and tab icons all follow from it. EventBus events refresh the tab fragments
 * after an account switch and redraw the device button when relevance changes.
 */
package com.mineza.xiaoyue.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltetia.joker.tab.TabManager
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.init.AppInitializer
import com.cyveto.utils.BackPressHelper
import com.cyveto.utils.KeyboardUtils
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.account.SwitchAccount
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.utils.PermissionUtils
import com.mineza.xiaoyue.common.webview.WebViewActivity
import com.mineza.xiaoyue.config.AppConfigCache
import com.mineza.xiaoyue.config.ConfigLoader
import com.mineza.xiaoyue.contacts.fragment.BigearFragment
import com.mineza.xiaoyue.contacts.fragment.CallLogFragment
import com.mineza.xiaoyue.device.DeviceStateListener
import com.mineza.xiaoyue.mine.fragment.MineFragment
import com.mineza.xiaoyue.presenter.DlnaPresenter
import com.gun0912.tedpermission.TedPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

/**
 * Description: 主界面
 */
class MainActivity : BaseActivity(), View.OnClickListener, DeviceStateListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Pairs with the unregister in onDestroy; the @Subscribe handlers below receive events
        // only between the two calls.
        EventBus.getDefault().register(this)

        initButtons()
        // initTabs ends by clicking the current tab, so the first fragment is already shown when
        // onCreate returns.
        initTabs()


        // Started here and stopped in onDestroy; the activity also passes itself as the
        // DeviceStateListener it implements.
        presenter = DlnaPresenter(this, this)
        presenter?.start()
        requestPermissions()
        AppInitializer.getInstance().with(applicationContext).setDebug(false).start()
    }

    private fun initButtons() {
        // 发现页地址来自应用配置
        ConfigLoader().loadConfig()
        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            Navigator.startRelevance(this)
        }

        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // The URL is read from the cache at click time, and becomes an empty string when no
            // config is cached yet.
            val findUrl = AppConfigCache.getInstance().appConfig?.findUrl ?: ""
            WebViewActivity.launch(this,"",findUrl)
            KeyboardUtils.hideKeyboard(this, it)
        }
    }

    private fun initTabs() {
        // 底部 Tabs
        tabViews = arrayOf<View>(
                findViewById<FrameLayout>(R.id.layoutHome),
                findViewById<FrameLayout>(R.id.layoutFacetime),
                findViewById<LinearLayout>(R.id.layoutMine))
        // Every tab view routes to onClick, which tells them apart by view id.
        tabViews.forEach { it.setOnClickListener(this) }

        // Index order must match tabViews and the TAB_ constants: 0 home, 1 facetime, 2 mine.
        tabImages = arrayOf(
                findViewById<ImageView>(R.id.imageHome),
                findViewById<ImageView>(R.id.imageFacetime),
                findViewById<ImageView>(R.id.imageMine))

        tabTexts = arrayOf(
                findViewById<TextView>(R.id.textHome),
                findViewById<TextView>(R.id.textFacetime),
                findViewById<TextView>(R.id.textMine))

        tabManager = TabManager(this, supportFragmentManager, R.id.tabContent).apply {
            setOnSwitchListener(switchListener)
        }

        // Tabs are added in TAB_ order because onClick picks tabManager.tabs[currentTab] by index.
        tabManager.add(tabManager.build(Names.BIGEAR.tag, Names.BIGEAR.cls))
                .add(tabManager.build(Names.FACETIME.tag, Names.FACETIME.cls))
                .add(tabManager.build(Names.MINE.tag, Names.MINE.cls))

        // Runs onClick for the starting tab; with currentTab at 0 this shows the home fragment.
        tabViews[currentTab].performClick()
    }


    // ===============================================================================================
    // 底部切换
    override fun onClick(v: View?) {
        // An unknown or null view keeps the current tab, so the updates below just re-apply it.
        currentTab = when (v?.id) {
            R.id.layoutHome -> TAB_HOME
            R.id.layoutFacetime -> TAB_FACETIME
            R.id.layoutMine -> TAB_MINE
            else -> currentTab
        }
        updateTitleBar()
        val tab = tabManager.tabs[currentTab]
        val fragment = tabManager.instance(tab)
        tabManager.switchTo(tabManager.content, fragment)
        updateTabIcons(currentTab)
    }


    private fun updateTitleBar() {
        // The right button shows only on the home tab, and the whole title bar is hidden only on
        // the mine tab.
        findViewById<TextView>(R.id.btnNext)?.visibility = if (currentTab == TAB_HOME) View.VISIBLE else View.INVISIBLE
        findViewById<FrameLayout>(R.id.layoutTitleBar)?.visibility = if (currentTab == TAB_MINE) View.INVISIBLE else View.VISIBLE

        if (currentTab == TAB_HOME) {
            // The home tab resizes for the keyboard and starts with it hidden; other tabs pan
            // instead and force the keyboard closed.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            KeyboardUtils.hideKeyboard(this, findViewById<FrameLayout>(R.id.layoutHome))
        }
    }

    private fun updateTabIcons(tabIndex: Int) {
        // Relies on tabImages, tabTexts, normalIcons and selectedIcons all having the same length;
        // for tabIndex 1 the facetime icon and text get the selected look and the other two the
        // normal look.
        for (i in 0..tabImages.size - 1) {
            if (i == tabIndex) {
                tabImages[i].setImageResource(selectedIcons[i])
                tabTexts[i].setTextColor(resources.getColor(R.color.main_bottombar_sel))
            } else {
                tabImages[i].setImageResource(normalIcons[i])
                tabTexts[i].setTextColor(resources.getColor(R.color.main_bottombar_nor))
            }
        }
    }

    private fun updateRelevanceState() {
        // A cached device gives the on icon, its friendly name and blue text; no device gives the
        // off icon, the not-linked string and red text.
        if (DeviceCache.getInstance().device != null) {
            findViewById<TextView>(R.id.btnBack).setCompoundDrawablesWithIntrinsicBounds( R.mipmap.ic_main_titlebar_relevance_on,0, 0, 0)
            findViewById<TextView>(R.id.btnBack).text = DeviceCache.getInstance().device?.friendlyName
            findViewById<TextView>(R.id.btnBack).textColorResource = R.color.selected_blue

        } else {
            findViewById<TextView>(R.id.btnBack).setCompoundDrawablesWithIntrinsicBounds( R.mipmap.ic_main_titlebar_relevance_off,0, 0, 0)
            findViewById<TextView>(R.id.btnBack).text = getString( R.string.relevance_not)
            findViewById<TextView>(R.id.btnBack).textColorResource = R.color.selected_red
        }
    }


    // ===============================================================================================
    override fun onResume() {
        super.onResume()
        // Redraws the device button each time the screen returns to the foreground, in addition to
        // the relevance-change event.
        updateRelevanceState()
    }

    override fun onBackPressed() {
        // The app exits only when canExit returns true; otherwise a toast asks for a second press.
        if (BackPressHelper.canExit()) {
            super.onBackPressed()

        } else {
            Toast.show("再按一次退出程序")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        presenter?.stop()
    }

    // ===============================================================================================
    // 权限请求
    private fun requestPermissions() {
        // Any exception from the permission request is logged and swallowed, so onCreate still
        // goes on to start the initializer.
        try {
            TedPermission.with(this)
                    .setPermissions(*PermissionUtils.getAllPermissions())
                    .setPermissionListener(PermissionUtils.PermissionCallback())
                    .check();
        } catch (e: Exception) {
            Debug.printStackTrace(e);
        }
    }


    // ===============================================================================================
    // 切换用户后需要刷新
    private fun refreshTabFragments() {
        (tabManager.mFragmentManager.findFragmentByTag(Names.BIGEAR.tag) as? BigearFragment)?.refresh()
        (tabManager.mFragmentManager.findFragmentByTag(Names.FACETIME.tag) as? CallLogFragment)?.dealSwitchAccount()
        (tabManager.mFragmentManager.findFragmentByTag(Names.MINE.tag) as? MineFragment)?.reloadUserInfo()
    }

    /**
     * MAIN thread mode is needed because the handler touches fragment views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchAccount(event: SwitchAccount) {
        // Each as? cast yields null for a tab fragment that was never created, so that tab is
        // simply skipped.
        refreshTabFragments()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRelevanceChanged(event: DeviceRelevanceChangeEvent) {
        updateRelevanceState()
    }

    /**
     * Only logs the switch; onClick does the real tab state updates.
     */
    private val switchListener = object : TabManager.OnSwitchListener {
        override fun onSwitched(previous: Fragment?, current: Fragment?) {
            Debug.out("switch from ${previous?.tag}${current?.tag}")
            Debug.out("switch to page $currentTab")
        }
    }

    private lateinit var tabViews: Array<View>

    private lateinit var tabImages: Array<ImageView>

    private lateinit var tabTexts: Array<TextView>

    private lateinit var tabManager: TabManager

    /**
     * Index into the tab arrays and tabManager.tabs, starting at TAB_HOME.
     */
    private var currentTab: Int = 0

    private var presenter: DlnaPresenter? = null

    /**
     * Icons are listed in tab index order, so normalIcons[i] and selectedIcons[i] belong to
     * tabImages[i].
     */
    private val normalIcons = intArrayOf(R.mipmap.ic_main_menu_home_nor, R.mipmap.ic_main_menu_facetime_nor, R.mipmap.ic_main_menu_mine_nor)
    private val selectedIcons = intArrayOf(R.mipmap.ic_main_menu_home_sel, R.mipmap.ic_main_menu_facetime_sel, R.mipmap.ic_main_menu_mine_sel)

    /**
     * Tag and fragment class pairs given to TabManager.build; declaration order matches the TAB_
     * indices.
     */
    enum class Names(val tag: String, val cls: Class<out Fragment>) {
        BIGEAR("", BigearFragment::class.java),
        FACETIME("", CallLogFragment::class.java),
        MINE("", MineFragment::class.java)
    }

    companion object {
        /**
         * Indices shared by tabViews, tabImages, tabTexts, the icon arrays and tabManager.tabs.
         */
        const val TAB_HOME = 0
        const val TAB_FACETIME = 1
        const val TAB_MINE = 2
    }

}
