/*
 * Casts the single LocalFile in the base class's file field to a DLNA renderer as a photo item.
 * castCurrent checks or rebinds the device, then calls playPhoto. playPhoto checks that the path
 * is supported, builds a resource under DlnaHttpServer's base URL with DIDL metadata, takes the
 * RendererPlayer and starts it. UI state goes through the base listener, and a non-null player
 * marks an active cast.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.RendererPlayer
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.local.util.MediaFileChecker
import com.mineza.xiaoyue.remoter.RemoterExtends
import org.fourthline.cling.support.model.item.Photo

/**
 * 图片投屏控制器；管理单张图片的投屏播放流程
 */
class PhotoCastController(context: Context) : CastController(context) {

    /** 当前投屏播放器实例，null 表示未激活 */
    private var player: RendererPlayer? = null

    /** 确认关联设备并按需绑定后开始投屏当前图片 */
    fun castCurrent() {
        checkRelevanceOrChoose { device ->
            if (DlnaManager.getInstance().hasBound) {
                if (DlnaManager.getInstance().getBoundDevice() != device) {
                    if (device != null) {
                        RemoterExtends.bindDlna(device)
                    }
                }
            } else {
                if (device != null) {
                    RemoterExtends.bindDlna(device)
                }
            }
            Toast.show("正在投屏...")
            playPhoto()
        }
    }

    /** 构建图片元数据并推送到 DLNA 渲染器播放 */
    fun playPhoto() {
        // A null file or an unsupported path only shows a toast. No player is taken then, so the
        // cast does not become active.
        if (file != null && MediaFileChecker.isSupported(file!!.getPath())) {
            val url = DlnaHttpServer.getBaseUrl(context) + file!!.uri
            val res = DidlUtils.buildRes(
                file!!.getType(), file!!.getPath(),
                url, file?.getSize() ?: 0L
            )

            // Photo takes id, parent id "1", title, creator, album and the resource. Creator and
            // album are fixed as "unknown".
            val track = Photo(
                file!!.id,
                "1", file!!.getName(),
                "unknown", "unknown", res
            )
            val metaData = DidlUtils.toDidlString(track)
            // The player is taken only after the metadata is built. That makes isPlayerActive true
            // when notifyListener runs below, so it reports playing.
            createPlayer()

            // 添加回调，监听播放情况并及时响应。
            player?.addCallback(actionListener)
            player?.start(res?.getValue(), metaData)

            // 通知页面状态。
            notifyListener(isPlayerActive())
        } else {
            Toast.show("该图片不存在或已删除")
        }
    }

    /** 停止当前图片播放 */
    fun stopPlayback() {
        if (isPlayerActive()) {
            player?.stop()
        }
    }

    public override fun startPlayback() {
        // stopPlayback leaves player set. playPhoto then takes the player again and restarts with
        // the current file.
        stopPlayback()
        playPhoto()
    }

    private fun createPlayer() {
        player = RendererPlayer.getInstance()
    }

    /** 释放播放器资源，重置为未激活状态 */
    fun releasePlayer() {
        if (isPlayerActive()) {
            // Only the callback is dropped and the renderer is not stopped. Clearing player makes
            // isPlayerActive false.
            player?.addCallback(null)
            player = null
        }
    }

    /** 返回播放器是否已激活 */
    fun isPlayerActive(): Boolean {
        return player != null
    }
}
