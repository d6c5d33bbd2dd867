/*
 * Collects the integer event and error codes of the player. The EVENT_ values are the ones
 * PlayerEventMessages maps to text, while the VALUE_ constants are named only after their numbers
 * and are grouped by range. Several values repeat under different names, so a received code
 * identifies a number, not the constant that produced it.
 */
package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>： <code>PlayerCodes</code> 定义播放器的事件和错误集合码
 */
public class PlayerCodes {


    /**
     * VALUE_1, VALUE_1_ALT and VALUE_1_ALT2 are all 1, and the same holds for the two 2s and the
     * two 3s. Comparing a code against any of them gives the same result.
     */
    public static final int VALUE_1 = 1;
    public static final int VALUE_3 = 3;
    /**
     * VALUE_701, VALUE_702 and VALUE_3 equal EVENT_BUFFERING, EVENT_BUFFER_END and EVENT_PLAYING.
     * These numbers therefore produce the buffering and first-frame messages whichever name is
     * used.
     */
    public static final int VALUE_701 = 701;
    public static final int VALUE_702 = 702;
    public static final int VALUE_802 = 802;
    public static final int VALUE_10001 = 10001;
    public static final int VALUE_10002 = 10002;

    public static final int VALUE_1006 = 1006;
    public static final int VALUE_1007 = 1007;
    public static final int VALUE_1008 = 1008;
    public static final int VALUE_1009 = 1009;
    public static final int VALUE_1010 = 1010;
    public static final int VALUE_1011 = 1011;
    public static final int VALUE_1012 = 1012;
    public static final int VALUE_1013 = 1013;
    public static final int VALUE_1014 = 1014;
    public static final int VALUE_1015 = 1015;

    public static final int VALUE_2000 = 2000;

    public static final int VALUE_2001 = 2001;

    public static final int VALUE_2002 = 2002;

    public static final int VALUE_2003 = 2003;
    public static final int VALUE_2004 = 2004;

    /**
     * The negative values have no case in PlayerEventMessages, so getEventMessage returns its
     * fallback text for each of them.
     */
    public static final int VALUE_NEG_1 = -1;
    public static final int VALUE_NEG_2 = -2;

    public static final int VALUE_NEG_5 = -5;

    public static final int VALUE_NEG_11 = -11;

    public static final int VALUE_NEG_541478725 = -541478725;

    public static final int VALUE_NEG_875574520 = -875574520;

    public static final int VALUE_NEG_111 = -111;
    public static final int VALUE_NEG_110 = -110;

    public static final int VALUE_NEG_825242872 = -825242872;

    public static final int VALUE_NEG_2001 = -2001;

    public static final int VALUE_NEG_2002 = -2002;

    public static final int VALUE_NEG_2003 = -2003;

    public static final int VALUE_0 = 0;
    public static final int VALUE_1_ALT = 1;
    /**
     * 视频信息获取成功
     */
    public static final int EVENT_VIDEO_PREPARED = 4012;
    public static final int VALUE_2_ALT = 2;

    public static final int VALUE_1_ALT2 = 1;


    public static final int VALUE_2_ALT2 = 2;


    public static final int VALUE_3_ALT = 3;

    /**
     * 接口 start() 被调用
     */
    public static final int EVENT_START = 4005;

    /**
     * 视频播放结束
     */
    public static final int EVENT_ENDED = 4000;
    /**
     * 准备事件
     */
    public static final int EVENT_PREPARING = 4003;
    /**
     * 播放器准备完成
     */
    public static final int EVENT_PREPARED = 4004;
    /**
     * 媒体流已开始下载
     */
    public static final int EVENT_STARTED = 4007;
    /**
     * Stop, seek, pause and resume take 4008 to 4011, next to the other events in the 4000 range.
     * The value 4012 is EVENT_VIDEO_PREPARED, declared above.
     */
    public static final int EVENT_STOP = 4008;
    public static final int EVENT_SEEK_TO = 4009;
    public static final int EVENT_PAUSE = 4010;
    public static final int EVENT_RESUME = 4011;
    /**
     * MEDIA_INFO_BUFFERING_START  701  开始缓冲
     */
    public static final int EVENT_BUFFERING = 701;
    /**
     * MEDIA_INFO_BUFFERING_END  702  视频缓冲完毕
     */
    public static final int EVENT_BUFFER_END = 702;
    /**
     * 视频第一帧已成功渲染
     */
    public static final int EVENT_PLAYING = 3;

    /**
     * 解析开始
     */
    public static final int EVENT_PARSER_START = 8000;
    /**
     * 解析结束
     */
    public static final int EVENT_PARSER_END = 8001;
    /**
     * 设置视频路径给播放器
     */
    public static final int EVENT_SET_VIDEO_PATH = 8002;
}
