package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>：<code>AspectRatio</code> 视频显示比例。
 */
public enum AspectRatio {
    /** 16:9 */
    ASPECT_RATIO_16_9,
    /** 4:3 */
    ASPECT_RATIO_4_3,
    /** 按视频比例适应父容器 */
    ASPECT_RATIO_FIT_PARENT,
    /** 铺满父容器 */
    ASPECT_RATIO_PAVED_PARENT,
    /** 视频原始尺寸 */
    ASPECT_RATIO_ORIGIN
}
