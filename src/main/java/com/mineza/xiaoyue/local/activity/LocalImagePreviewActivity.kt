/*
 * Shows a folder's images full-screen in a swipeable pager, and can cast the current image through
 * PhotoCastController and step through the images on a timer. onSaveInstanceState and
 * setupViewPager read the start position from saved state or the launching intent. Each page
 * selection updates the title and then refreshes the cast, either right away in auto-play or after
 * a short delay that is dropped if the user has already moved on. Auto-play is an RxJava interval
 * that advances the pager. It pauses while the user drags, restarts when scrolling settles, and
 * turns itself off on the last page or when the network leaves Wi-Fi. The auto-play button is only
 * visible while the cast state listener reports playing.
 */
package com.mineza.xiaoyue.local.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.widget.Toast
import com.cyveto.utils.NetworkUtils
import com.mineza.xiaoyue.common.base.BaseActivity
import com.mineza.xiaoyue.common.isListNotEmpty
import com.mineza.xiaoyue.common.network.NetworkReceiver
import com.mineza.xiaoyue.common.utils.DialogUtils
import com.mineza.xiaoyue.local.R
import com.mineza.xiaoyue.local.dlna.CastController
import com.mineza.xiaoyue.local.dlna.PhotoCastController
import com.mineza.xiaoyue.local.model.Folder
import com.junpu.imagepreview.HackyViewPager
import com.junpu.imagepreview.ImagePreviewAdapter
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LocalImagePreviewActivity : BaseActivity(), View.OnClickListener, NetworkReceiver.NetworkChangeListener {

    companion object {
        private const val PLAYBACK_END_MSG = "播放完毕"
        private const val LAST_PAGE_MSG = "已经是最后一张"
        /**
         * This key is also reused as the saved-state key for the pager position.
         */
        const val EXTRA_POSITION = "args_position"
        const val EXTRA_FOLDER = "args_folder"
        
        // 配置参数
        private const val AUTO_PLAY_INTERVAL_MS = 7000 // 自动播放间隔（毫秒）
        /**
         * Delay for the debounced cast refresh after a manual page change.
         */
        private const val PAGE_SWITCH_DELAY_MS = 800   // 页面切换延迟（毫秒）
        private const val MSG_PAGE_CHANGE = 1

        /**
         * 启动图片预览Activity
         * @param context 上下文
         * @param position 当前位置
         * @param folder 文件夹数据
         */
        fun start(context: Context?, position: Int, folder: Folder?) {
            // The folder travels as a Serializable extra and is read back with
            // getSerializableExtra in setupViewPager.
            val intent = Intent(context, LocalImagePreviewActivity::class.java).apply {
                putExtra(EXTRA_POSITION, position)
                putExtra(EXTRA_FOLDER, folder)
            }
            context?.startActivity(intent)
        }
    }

    
    // 数据相关属性
    private var folder: Folder? = null
    /**
     * Set by onPageSelected and read by the delayed handler and castCurrentFile to decide which
     * file is cast.
     */
    private var currentPosition: Int = 0
    private var imageCount: Int = 0
    
    // 功能状态
    private var autoPlay: Boolean = false
    /**
     * Kept after unsubscribing, so stopAutoPlay checks isUnsubscribed instead of null alone.
     */
    private var autoPlaySubscription: Subscription? = null
    
    // 服务和工具类
    private val networkReceiver by lazy { NetworkReceiver(this) }
    private val dlnaManager by lazy { PhotoCastController(this) }
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val pageHandler = PageHandler()

    
    /**
     * 页面切换处理器
     */
    private inner class PageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // arg1 carries the position at the time the message was posted; if the user swiped
                // again within the delay (say 3 to 4 to 5), the message for 4 finds
                // currentPosition at 5 and does nothing.
                MSG_PAGE_CHANGE -> if (currentPosition == msg.arg1) refreshCast()
            }
        }
    }

    
    // ==================== 生命周期方法 ====================
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_image_preview)
        
        setupClickListeners()
        setupViewPager(savedInstanceState)
        networkReceiver.setListener(this)
        setupDlnaCallbacks()
    }
    
    override fun onDestroy() {
        networkReceiver.unregister()
        super.onDestroy()
        dlnaManager.releasePlayer()
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Falls back to currentPosition when the pager view cannot be found.
        outState.putInt(EXTRA_POSITION, findViewById<HackyViewPager>(R.id.viewPager)?.currentItem ?: currentPosition)
    }
    
    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.imageBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageNext)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.autoPlay)?.setOnClickListener(this)
    }
    
    /**
     * 设置ViewPager
     */
    private fun setupViewPager(savedInstanceState: Bundle?) {
        val intent = intent
        folder = intent?.getSerializableExtra(EXTRA_FOLDER) as? Folder
        
        val images: List<String> = folder?.list?.map { it.path } ?: emptyList()
        imageCount = images.size
        
        // 获取当前位置
        currentPosition = savedInstanceState?.getInt(EXTRA_POSITION) ?: intent.getIntExtra(EXTRA_POSITION, 0)
        
        val adapter = ImagePreviewAdapter(this, images)
        findViewById<HackyViewPager>(R.id.viewPager)?.apply {
            setAdapter(adapter)
            setCurrentItem(currentPosition)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrollStateChanged(state: Int) {
                    // Dragging only pauses the timer and leaves the auto-play flag on. The idle
                    // state, which also follows the timer's own smooth scrolls, starts a fresh
                    // interval unless the last page has been reached.
                    if(autoPlay) {
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            stopAutoPlay()
                        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                            if(!checkLastPage(LAST_PAGE_MSG)){
                                startAutoPlay()
                            }
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    updateTitle(position)

                    // Compares against the last index, so with 5 images the toast appears on
                    // position 4.
                    if (position == imageCount - 1) {
                        Toast.show(LAST_PAGE_MSG)
                    }

                    // While casting without Wi-Fi, the cast refresh is skipped for this page
                    // change.
                    if (dlnaManager.isPlayerActive() && !NetworkUtils.isWifiConnected(this@LocalImagePreviewActivity)) {
                        Toast.show("网络异常")
                        return
                    }
                    if(autoPlay){
                        refreshCast()
                    }else{
                        // Message.obtain stores position as arg1 for the staleness check in
                        // PageHandler.
                        val msg = Message.obtain(pageHandler, MSG_PAGE_CHANGE, position, 0)
                        pageHandler.sendMessageDelayed(msg, PAGE_SWITCH_DELAY_MS.toLong())
                    }
                }
            })
        }
        updateTitle(currentPosition)
        // With a single image the counter is hidden, though it has still been set.
        if(imageCount == 1){
            findViewById<TextView>(R.id.imageTitle)?.visibility = View.INVISIBLE
        }
    }
    
    /**
     * 设置DLNA回调
     */
    private fun setupDlnaCallbacks() {
        dlnaManager.listener = (object : CastController.StateListener {
            override fun onStateChanged(isPlaying: Boolean) {
                updateRemoteIcons(isPlaying)
            }
        })
    }
    
    // ==================== UI操作方法 ====================
    
    /**
     * 更新标题显示
     */
    private fun updateTitle(position: Int) {
        findViewById<TextView>(R.id.imageTitle)?.apply {
            // Position is zero-based, so position 0 of 5 images reads as image 1 of 5.
            text = String.format("第%d张（共%d张）", position + 1, imageCount)
        }
    }
    
    // ==================== 事件处理方法 ====================
    
    override fun onBackPressed() {
        confirmExit()
    }
    
    /**
     * 确认退出
     */
    private fun confirmExit() {
        // Both the system back key and the on-screen back button end here. While casting, leaving
        // requires confirming a dialog that first stops playback and auto-play.
        if (dlnaManager.isPlayerActive()) {
            DialogUtils.showToast(this@LocalImagePreviewActivity, "是否退出当前投屏？", DialogInterface.OnClickListener { dialog, which ->
                dlnaManager.stopPlayback()
                disableAutoPlay()
                super.onBackPressed()
            })
        } else {
            super.onBackPressed()
        }
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageBack -> confirmExit()
            R.id.imageNext -> {
                // Points the controller at the current image before castCurrent is called, and
                // turns auto-play fully off.
                castCurrentFile()
                if(autoPlay){
                    disableAutoPlay()
                }
                dlnaManager.castCurrent()
            }
            R.id.autoPlay -> {
                // The flag is flipped before the icon and timer are updated so that both read the
                // new value.
                autoPlay = !autoPlay
                updateAutoPlayIcon()
                if (autoPlay) resumeAutoPlay() else stopAutoPlay()
            }
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Playback starts only for request code 0 with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            dlnaManager.startPlayback()
        }
    }
    
    /**
     * 投屏当前文件
     */
    private fun castCurrentFile() {
        folder?.list?.let { files ->
            if (isListNotEmpty(files) && currentPosition >= 0 && files.size > currentPosition) {
                dlnaManager.file = files[currentPosition]
            }
        }
    }
    
    /**
     * 刷新投屏内容
     */
    private fun refreshCast() {
        // Does nothing unless a cast is already active.
        if (dlnaManager.isPlayerActive()) {
            castCurrentFile()
            dlnaManager.playPhoto()
        }
    }
    
    // ==================== 自动播放相关方法 ====================
    
    /**
     * 开始自动播放
     */
    fun startAutoPlay() {
        // Cancelling first ensures at most one interval is running.
        stopAutoPlay() // 先停止之前的播放
        // Ticks arrive every 7000 ms and are observed on the main thread, where the pager is
        // changed.
        autoPlaySubscription = Observable.interval(AUTO_PLAY_INTERVAL_MS.toLong(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Long?> {
                    override fun call(tick: Long?) {
                        // The check runs before and after advancing. With 3 images starting at
                        // index 1, a tick moves to 2, and the second check shows the end message
                        // and disables auto-play at once instead of waiting another interval.
                        if(checkLastPage(PLAYBACK_END_MSG)){
                            return
                        }
                        // A missing pager yields -1, which maps to page 0.
                        var index = findViewById<HackyViewPager>(R.id.viewPager)?.currentItem ?: -1
                        findViewById<HackyViewPager>(R.id.viewPager)?.setCurrentItem(if (index < 0) 0 else ++index, true)
                        if(checkLastPage(PLAYBACK_END_MSG)){
                            return
                        }
                    }
                })
    }
    
    /**
     * 停止自动播放
     */
    fun stopAutoPlay() {
        // Only cancels the timer; unlike disableAutoPlay it leaves the flag and icon alone.
        if (autoPlaySubscription != null && !autoPlaySubscription!!.isUnsubscribed()) {
            autoPlaySubscription!!.unsubscribe()
        }
    }
    
    // ==================== 网络状态监听 ====================
    
    override fun onNetworkChanged(networkType: Int, lastNetworkType: Int) {
        // Any network type other than Wi-Fi shows an error and ends auto-play.
        if (networkType != NetworkReceiver.TYPE_WIFI) {
            Toast.show("网络异常")
            if(autoPlay) disableAutoPlay()
        }
    }

    // ==================== UI状态更新方法 ====================
    
    /**
     * 更新自动播放图标
     */
    private fun updateAutoPlayIcon() {
        if (autoPlay) {
            // The image is chosen from the flag's new value.
            findViewById<ImageView>(R.id.autoPlay)?.setImageResource(R.drawable.btn_local_auto_play_off)
        } else {
            findViewById<ImageView>(R.id.autoPlay)?.setImageResource(R.drawable.btn_local_auto_play_on)
        }
    }
    
    /**
     * 更新远程图标
     */
    private fun updateRemoteIcons(isPlaying: Boolean) {
        if (isPlaying) {
            findViewById<ImageView>(R.id.imageNext)?.setImageResource(R.drawable.local_remoting)
            // The auto-play button is shown only while casting, so the timer can only be started
            // from the UI during a cast.
            findViewById<ImageView>(R.id.autoPlay)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imageNext)?.setImageResource(R.drawable.local_remote)
            findViewById<ImageView>(R.id.autoPlay)?.visibility = View.INVISIBLE
        }
    }
    
    // ==================== 工具方法 ====================
    
    /**
     * 恢复自动播放
     */
    private fun resumeAutoPlay() {
        // Auto-play is not started when already on the last page; the check also shows the toast
        // and resets the flag.
        if (!checkLastPage(LAST_PAGE_MSG)) {
            startAutoPlay()
        }
    }
    
    /**
     * 禁用自动播放
     */
    private fun disableAutoPlay() {
        // Clears the flag, the icon and the timer together, so auto-play is fully off.
        autoPlay = false
        updateAutoPlayIcon()
        stopAutoPlay()
    }
    
    /**
     * 检查是否是最后一页，如已经是则禁用自动播放
     */
    private fun checkLastPage(errorMsg:String?):Boolean{
        // The elvis operators bind tighter than >=, so this compares (currentItem or 0) with (size
        // or 0) minus 1. An empty or missing folder gives -1, so it always counts as the last
        // page.
        val checkLastPage = findViewById<HackyViewPager>(R.id.viewPager)?.currentItem ?: 0 >= (folder?.list?.size ?: 0) - 1
        if (checkLastPage) {
            Toast.show(errorMsg)
            disableAutoPlay()
        }
        return checkLastPage
    }


    
}
