/*
 * Holds the process-wide casting state: the current video, the current music track and the
 * playback progress. DlnaVideoPlayer writes this state, its activity reads it, and clear() resets
 * all three together.
 */
package com.mineza.xiaoyue.local.dlna

import com.veltetia.airremoter.model.VideoProgress
import org.fourthline.cling.support.model.item.MusicTrack
import org.fourthline.cling.support.model.item.VideoItem

class RemotePlaying private constructor() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so exactly one instance is created on first
         * access.
         */
        val instance: RemotePlaying by lazy { RemotePlaying() }

        /**
         * Java callers reach the singleton through RemotePlaying.obtain().
         */
        @JvmName("obtain")
        fun getInstance(): RemotePlaying = instance
    }

    var currentVideo: VideoItem? = null
    var currentMusic: MusicTrack? = null
    var currentInfo: VideoProgress? = null;

    fun hasMusic(): Boolean {
        return currentMusic != null
    }

    fun hasInfo(): Boolean {
        return currentInfo != null;
    }

    fun clear() {
        currentVideo = null
        currentInfo = null;
        currentMusic = null
    }
}
