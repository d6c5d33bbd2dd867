/*
 * Copies ids from the library R class into plain constants, grouped as styleable attribute ids and
 * animation ids, so marquee code refers to these names instead of importing that R.
 */
package com.cyveto.widget.AdBarView;

import com.mineza.xiaoyue.R;

/**
 * Resource ids of the marquee views (AdView, ScrollAdView): the MarqueeViewStyle attributes and
 * the flip animations.
 */
public final class MarqueeResources {

    public static final class StyleableIds {
        /**
         * Each MarqueeViewStyle_ index below is a position in this array, so it is valid only on a
         * TypedArray obtained with this same array.
         */
        public static final int[] MarqueeViewStyle = R.styleable.MarqueeViewStyle;
        public static final int MarqueeViewStyle_mvInterval = R.styleable.MarqueeViewStyle_mvInterval;
        public static final int MarqueeViewStyle_mvAnimDuration = R.styleable.MarqueeViewStyle_mvAnimDuration;
        public static final int MarqueeViewStyle_mvTextSize = R.styleable.MarqueeViewStyle_mvTextSize;
        public static final int MarqueeViewStyle_mvTextColor = R.styleable.MarqueeViewStyle_mvTextColor;
        public static final int MarqueeViewStyle_mvGravity = R.styleable.MarqueeViewStyle_mvGravity;
    }

    public static final class AnimIds {
        public static final int anim_marquee_in = R.anim.anim_marquee_in;
        public static final int anim_marquee_out = R.anim.anim_marquee_out;
    }
}
