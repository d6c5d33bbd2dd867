/*
 * Holds the one PlayerInfo shared by every caller. RendererPlayer writes into it, and each reader
 * gets that same object.
 */
package com.veltetia.upnp;

/**
 * 渲染器（已绑定的电视）的播放信息；RendererPlayer 轮询时更新
 */
public class Renderer {

    private static final Renderer instance = new Renderer();

    private final PlayerInfo playerInfo = new PlayerInfo();

    private Renderer() {
    }

    public static Renderer getInstance() {
        return instance;
    }

    /** 音量、播放状态、进度、媒体信息 */
    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
