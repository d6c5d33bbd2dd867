package com.mineza.xiaoyue.player.music

/**
 * 描述: 播放界面监听：拖动进度、播放状态、切换音频、播放进度
 */
interface PlaybackListener : SeekListener, PlayerStateListener, MusicChangeListener, ProgressListener
