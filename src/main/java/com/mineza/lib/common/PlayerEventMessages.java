/*
 * Turns an event code from PlayerCodes into a readable label for logs or display. getEventMessage
 * matches the code against sixteen EVENT_ constants and returns the matching message constant,
 * with a fixed string for anything else. Only the three parser and path messages are public, and
 * the others can be reached only through getEventMessage.
 */
package com.mineza.lib.common;

/**
 * 播放Event事件返回文字描述
 */
public class PlayerEventMessages {

    /**
     * 解析开始
     */
    public static final String PARSER_START_MESSAGE = "PARSER_START 解析开始";
    /**
     * 解析结束
     */
    public static final String PARSER_END_MESSAGE = "PARSER_END 解析结束";
    /**
     * 给播放器地址
     */
    public static final String SET_VIDEO_PATH_MESSAGE = "SET_VIDEO_PATH 给播放器地址";

    /**
     * 视频完成
     */
    private static final String ENDED_MESSAGE = "ENDED 视频播放结束";

    /**
     * 开始缓冲
     */
    private static final String BUFFERING_MESSAGE = "BUFFERING 开始缓冲";

    /**
     * 视频缓冲完毕
     */
    private static final String BUFFER_END_MESSAGE = "BUFFEREND 视频缓冲完毕";

    /**
     * 第一帧视频已成功渲染
     */
    private static final String PLAYING_MESSAGE = "PLAYING 第一帧视频已成功渲染";

    /**
     * 播放器正在准备中
     */
    private static final String PREPARING_MESSAGE = "PREPARING 播放器正在准备中";

    /**
     * 播放器正在准备完成
     */
    private static final String PREPARED_MESSAGE = "PREPARED 播放器正在准备完成";

    /**
     * 接口 start() 被调用
     */
    private static final String START_MESSAGE = "START 接口 start() 被调用";
    /**
     * 媒体流已开始下载
     */
    private static final String STARTED_MESSAGE = "STARTED 媒体流已开始下载";
    /**
     * 接口 stop() 被调用
     */
    private static final String STOP_MESSAGE = "STOP 接口 stop() 被调用";
    /**
     * 接口 seekTo() 被调用
     */
    private static final String SEEK_TO_MESSAGE = "SEEKTO 接口 seekTo() 被调用";
    /**
     * 接口 pause() 被调用
     */
    private static final String PAUSE_MESSAGE = "PAUSE 接口 pause() 被调用";
    /**
     * 接口 resume() 被调用
     */
    private static final String RESUME_MESSAGE = "RESUME 接口 resume() 被调用";
    /**
     * 视频信息获取成功
     */
    private static final String VIDEO_PREPARED_MESSAGE = "VIDEO_PREPARED 视频信息获取成功";

    /**
     * 获取播放器事件(返回播放器操作事件的文字描述)
     */

    public static String getEventMessage(int eventCode) {

        // Each case assigns result and then breaks, so exactly one message is chosen and no case
        // falls through into the next.
        String result;
        // Case labels are compile-time constants from PlayerCodes and must all differ. Giving a
        // new EVENT_ code a value already used here stops this switch from compiling.
        switch (eventCode) {
            case PlayerCodes.EVENT_ENDED:
                result = ENDED_MESSAGE;
                break;
            case PlayerCodes.EVENT_PREPARING:
                result = PREPARING_MESSAGE;
                break;
            case PlayerCodes.EVENT_PREPARED:
                result = PREPARED_MESSAGE;
                break;
            // EVENT_PLAYING is 3, so getEventMessage(3) returns the first-frame message even when
            // the caller meant VALUE_3 or VALUE_3_ALT.
            case PlayerCodes.EVENT_PLAYING:
                result = PLAYING_MESSAGE;
                break;
            case PlayerCodes.EVENT_START:
                result = START_MESSAGE;
                break;
            case PlayerCodes.EVENT_STARTED:
                result = STARTED_MESSAGE;
                break;
            case PlayerCodes.EVENT_STOP:
                result = STOP_MESSAGE;
                break;
            case PlayerCodes.EVENT_SEEK_TO:
                result = SEEK_TO_MESSAGE;
                break;
            case PlayerCodes.EVENT_PAUSE:
                result = PAUSE_MESSAGE;
                break;
            case PlayerCodes.EVENT_RESUME:
                result = RESUME_MESSAGE;
                break;
            case PlayerCodes.EVENT_VIDEO_PREPARED:
                result = VIDEO_PREPARED_MESSAGE;
                break;
            // The codes 701 and 702 are also VALUE_701 and VALUE_702, so those codes map to the
            // messages for the start and end of buffering.
            case PlayerCodes.EVENT_BUFFERING:
                result = BUFFERING_MESSAGE;
                break;
            case PlayerCodes.EVENT_BUFFER_END:
                result = BUFFER_END_MESSAGE;
                break;
            case PlayerCodes.EVENT_PARSER_START:
                result = PARSER_START_MESSAGE;
                break;
            case PlayerCodes.EVENT_PARSER_END:
                result = PARSER_END_MESSAGE;
                break;
            case PlayerCodes.EVENT_SET_VIDEO_PATH:
                result = SET_VIDEO_PATH_MESSAGE;
                break;
            // Every other code lands here. That includes -1, which BasePlayer.getState returns
            // before any event, and every VALUE_ code that no EVENT_ constant shares.
            default:
                result = "未知";
                break;
        }

        return result;
    }


}
