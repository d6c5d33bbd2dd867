/*
 * Shows a local media screen with three tabs (images, videos and music), but only once storage
 * permission has been granted. onCreate inflates the layout, wires the back button and starts the
 * TedPermission request. Granting builds the tabs and denying closes the activity. The RadioGroup
 * and the ViewPager are kept in sync both ways: checking a radio button moves the pager to that
 * button's child index, and selecting a page checks the radio button at the same position.
 */
package com.mineza.xiaoyue.local.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cyveto.widget.indicator.IndicatorBuilder
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.printError
import com.mineza.xiaoyue.common.utils.PermissionUtils
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.fragment.LocalImageFragment
import com.mineza.xiaoyue.local.fragment.LocalMusicFragment
import com.mineza.xiaoyue.local.fragment.LocalVideoFragment
import com.gun0912.tedpermission.TedPermission

class LocalActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local)
        setupBackButton()
        requestPermissions()
    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.Back)?.setOnClickListener { finish() }
    }

    private fun setupTabs(host: Context) {
        findViewById<RadioGroup>(R.id.radioGroup)
                ?.setOnCheckedChangeListener { group, checkedId ->
                    val rb = group.findViewById<View>(checkedId)
                    // The checked button's position among the group's children is used as the page
                    // index, so the child order must match the tab order below; for example,
                    // checking the third button gives index 2, the music page.
                    val rbIndex = group.indexOfChild(rb)
                    val viewPager = findViewById<ViewPager>(R.id.viewPager)
                    // Skipping the call when the pager is already on that index ends the loop
                    // where onPageSelected checks a button and this listener fires again.
                    if (viewPager == null || viewPager.currentItem != rbIndex) {
                        findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(rbIndex, true)
                    }
                }
        // Tabs are added in the order image, video, music, which makes them pages 0, 1 and 2 to
        // line up with the radio children.
        IndicatorBuilder(host).fragmentManager(supportFragmentManager)
                .addTab(IndicatorBuilder.createTab("图片", LocalImageFragment::class.java, null))
                .addTab(IndicatorBuilder.createTab("视频", LocalVideoFragment::class.java, null))
                .addTab(IndicatorBuilder.createTab("音乐", LocalMusicFragment::class.java, null))
                .viewPager(findViewById<ViewPager>(R.id.viewPager))
                .pageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        val pagerTabs = findViewById<RadioGroup>(R.id.radioGroup)
                        (pagerTabs?.getChildAt(position) as? RadioButton)?.isChecked = true
                    }
                })
    }

    private fun requestPermissions() {
        // Any exception thrown while setting up or running the request is only logged, which
        // leaves the activity open with no tabs built.
        try {
            TedPermission.with(this)
                    .setPermissions(*PermissionUtils.getStoragePermissions())
                    .setPermissionListener(object : PermissionUtils.PermissionCallback() {
                        override fun onPermissionGranted() {
                            super.onPermissionGranted()
                            // This is the only caller of setupTabs, so the pager is filled only
                            // after a grant.
                            setupTabs(this@LocalActivity)
                        }
                        override fun onPermissionDenied(deniedPermissions: ArrayList<String>?) {
                            super.onPermissionDenied(deniedPermissions)
                            finish()
                        }
                    })
                    .check()
        } catch (e: Exception) {
            printError(e)
        }
    }

}
