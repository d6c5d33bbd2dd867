/*
 * Computes a target width and height in pixels for video content from an AspectRatio mode and
 * returns them as a two-element int array in the order {width, height}. getScaleSize fits the mode
 * into a container size that the caller passes. getScaleSizeWithoutVideo applies the same per-mode
 * rules but uses the screen's display metrics as the container. Neither method keeps state between
 * calls.
 */
package com.mineza.lib.common.scale;

import android.content.Context;

import com.mineza.lib.common.AspectRatio;
import com.mineza.lib.common.PlayerLog;

/**
 * 媒体大小计算器
 */
public class ScaleCalculator {
	/**
	 * 获取新大小
	 * 
	 * @param context
	 *            上下文对象
	 * @param aspectRatio
	 *            宽高比
	 * @param videoWidth
	 *            视频宽
	 * @param videoHeight
	 *            视频高
	 * @return 新大小数组
	 */
	public static int[] getScaleSize(Context context, AspectRatio aspectRatio,
			int currentVW, int currentVH, int videoWidth, int videoHeight) {

		PlayerLog.logErrorMessage("-------getScaleSize---AspectRatio->>>>>"
				+ aspectRatio + "----parentWidth-->>>>>" + currentVW
				+ "---parentHeight--->>>" + currentVH + "----videoWidth-->>>"
				+ videoWidth + "----videoHeight-->>>" + videoHeight);

		float requiredWidth = 0;
		float requiredHeight = 0;
		float logicWidth = 0;
		float logicHeight = 0;
		
		// Screen size is used only by the default branch below; every named mode works from
		// currentVW and currentVH.
		logicWidth = context.getResources().getDisplayMetrics().widthPixels;
		logicHeight = context.getResources().getDisplayMetrics().heightPixels;

		switch (aspectRatio) {

		case ASPECT_RATIO_16_9:
			// A container wider than 16:9 is detected by cross-multiplying. For example, a
			// 2000x1080 container gives 18000 > 17280, so the height stays 1080 and the width
			// becomes (int)(1080*16/9) = 1920. An exact 16:9 container such as 1920x1080 takes the
			// else branch and comes back unchanged.
			if (currentVW * 9 > currentVH * 16) {
				requiredWidth = ((int) (currentVH * 16f / 9f));
				requiredHeight = currentVH;
			} else {
				requiredWidth = currentVW;
				requiredHeight = ((int) (currentVW * 9f / 16f));
			}
			break;
		case ASPECT_RATIO_4_3:
			// Uses the same test as the 16:9 case. For example, a 1920x1080 container gives 5760 >
			// 4320, so the result is (int)(1080*4/3) = 1440 by 1080.
			if (currentVW * 3 > currentVH * 4) {
				requiredWidth = (int) (currentVH * 4f / 3f);
				requiredHeight = currentVH;
			} else {
				requiredWidth = currentVW;
				requiredHeight = (int) (currentVW * 3f / 4f);
			}
			break;
		case ASPECT_RATIO_FIT_PARENT:
			requiredHeight = currentVH;
			requiredWidth = currentVW;
			// Without a known video width, the container size is returned unchanged. Otherwise the
			// axis with the smaller scale factor wins. For example, a 1080x1920 container with
			// 1280x720 video gives 0.84 < 2.67, so the height becomes 720*1080/1280 = 607.5, which
			// is cast to 607.
			if (videoWidth > 0) {
				if ((requiredWidth / videoWidth) > (requiredHeight / videoHeight)) {
					requiredWidth = (videoWidth * requiredHeight / videoHeight);
				} else {
					requiredHeight = (videoHeight * requiredWidth / videoWidth);
				}
			}
			break;
		case ASPECT_RATIO_PAVED_PARENT:
			requiredHeight = currentVH;
			requiredWidth = currentVW;
			// Swaps the axes so that the width is never smaller than the height; a 1080x1920
			// container yields 1920x1080.
			if (requiredHeight > requiredWidth) {
				requiredHeight = currentVW;
				requiredWidth = currentVH;
			}
			break;
		case ASPECT_RATIO_ORIGIN:
			requiredHeight = currentVH;
			requiredWidth = currentVW;
			// Clamps each axis on its own to the video's size, so a 1920x1080 container with
			// 640x360 video gives 640x360; a video size of 0 gives 0.
			if (requiredWidth > videoWidth) {
				requiredWidth = videoWidth;
			}
			if (requiredHeight > videoHeight) {
				requiredHeight = videoHeight;
			}
			break;
		default:
			// unknown ratio: fall back to the screen size
			requiredWidth = logicWidth;
			requiredHeight = logicHeight;
			break;

		}

		// The float results are truncated toward zero by the int cast, not rounded.
		return new int[] { (int) requiredWidth, (int) requiredHeight };
	}

	/**
	 * 按屏幕大小计算新大小
	 * 
	 * @param context
	 *            上下文对象
	 * @param aspectRatio
	 *            宽高比
	 * @param videoWidth
	 *            视频宽
	 * @param videoHeight
	 *            视频高
	 * @return 新大小数组
	 */
	public static int[] getScaleSizeWithoutVideo(Context context, AspectRatio aspectRatio,
			int videoWidth, int videoHeight) {
		
		float requiredWidth = 0;
		float requiredHeight = 0;
		float logicWidth = 0;
		float logicHeight = 0;
		
		// This display size serves as the container for every named mode here, in the same role
		// that currentVW and currentVH play in getScaleSize.
		logicWidth = context.getResources().getDisplayMetrics().widthPixels;
		logicHeight = context.getResources().getDisplayMetrics().heightPixels;

		
		switch (aspectRatio) {
		case ASPECT_RATIO_16_9:
			// Same cross-multiplied test as in getScaleSize, applied to the screen; a 1080x1920
			// portrait screen takes the else branch and gives 1080 by (int)(1080*9/16) = 607.
			if (logicWidth * 9 > logicHeight * 16) {
				requiredWidth = ((int) (logicHeight * 16f / 9f));
				requiredHeight = ((int) logicHeight);
			} else {
				requiredWidth = ((int) (logicWidth));
				requiredHeight = ((int) (logicWidth * 9f / 16f));
			}
			break;
		case ASPECT_RATIO_4_3:
			if (logicWidth * 3 > logicHeight * 4) {
				requiredWidth = (int) (logicHeight * 4f / 3f);
				requiredHeight = (int) (logicHeight);
			} else {
				requiredWidth = (int) (logicWidth);
				requiredHeight = (int) (logicWidth * 3f / 4f);
			}
			break;
		case ASPECT_RATIO_FIT_PARENT:
			requiredHeight = logicHeight;
			requiredWidth = logicWidth;
			if (videoWidth > 0) {
				if ((requiredWidth / videoWidth) > (requiredHeight / videoHeight)) {
					requiredWidth = (videoWidth * requiredHeight / videoHeight);
				} else {
					requiredHeight = (videoHeight * requiredWidth / videoWidth);
				}
			}
			break;
		case ASPECT_RATIO_PAVED_PARENT:
			requiredHeight = logicHeight;
			requiredWidth = logicWidth;
			if (requiredHeight > requiredWidth) {
				requiredHeight = logicWidth;
				requiredWidth = logicHeight;
			}
			break;
		case ASPECT_RATIO_ORIGIN:
			requiredHeight = logicHeight;
			requiredWidth = logicWidth;
			if (requiredWidth > videoWidth) {
				requiredWidth = videoWidth;
			}
			if (requiredHeight > videoHeight) {
				requiredHeight = videoHeight;
			}
			break;
		default:
			// unknown ratio: keep the given size
			requiredWidth = videoWidth;
			requiredHeight = videoHeight;
			break;

		}

		return new int[] { (int) requiredWidth, (int) requiredHeight };
	}
}
