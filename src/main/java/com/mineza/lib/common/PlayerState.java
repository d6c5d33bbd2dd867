/*
 * States a player can report, listed in declaration order.
 */
package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>：<code>PlayerState</code> 播放器状态。
 */
public enum PlayerState {
    ERROR,
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETED
}
