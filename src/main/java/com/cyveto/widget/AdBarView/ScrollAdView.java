/*
 * A vertical ticker that scrolls through text notices using just two reused TextViews. showNotices
 * stacks the first two notices in a LinearLayout twice the view's measured height, and an
 * ObjectAnimator slides that container up by one row. When the slide ends, the handler waits for
 * the interval, moves the top row to the bottom, loads the next notice into it and starts the
 * slide again. Because the animator starts again from translation 0 with the rows swapped, the
 * visible text stays put and the new text scrolls in. The container, the notices list and
 * currentIndex are shared between showNotices and the handler.
 */
package com.cyveto.widget.AdBarView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ScrollAdView extends FrameLayout {

    private final static int MSG_SCROLL = 100;

    private final static int GRAVITY_START = 0;
    private final static int GRAVITY_CENTER = 1;
    private final static int GRAVITY_END = 2;


    private int itemHeight = 0;    //单条滚动项高度
    /**
     * Index of the notice in the bottom row; it starts at 1 because rows 0 and 1 are filled when
     * showing begins.
     */
    private int currentIndex = 1;
    private int interval = 3000;  //滚动之间的时间间隔 ms

    /**
     * Length of one upward slide in ms, separate from the pause in interval.
     */
    private int animDuration = 1000;

    private int textSize = 14;
    private int textColor = Color.WHITE;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private Context context;
    private LinearLayout container;
    private List<String> notices;
    private ObjectAnimator animator;

    /**
     * No attributes are read here, so every field keeps its default.
     */
    public ScrollAdView(Context context) {
        super(context);
        setContext(context);
    }

    public ScrollAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        initAttributes(attrs, 0);
    }

    public ScrollAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * init AttributeSet
     */
    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, MarqueeResources.StyleableIds.MarqueeViewStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(MarqueeResources.StyleableIds.MarqueeViewStyle_mvInterval, interval);
        animDuration = typedArray.getInteger(MarqueeResources.StyleableIds.MarqueeViewStyle_mvAnimDuration, animDuration);

        if (typedArray.hasValue(MarqueeResources.StyleableIds.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) typedArray.getDimension(MarqueeResources.StyleableIds.MarqueeViewStyle_mvTextSize, textSize);
            // getDimension yields pixels; converting to sp matches setTextSize with
            // COMPLEX_UNIT_SP below.
            textSize = pxToSp(textSize);
        }
        textColor = typedArray.getColor(MarqueeResources.StyleableIds.MarqueeViewStyle_mvTextColor, textColor);

        int gravityType = typedArray.getInt(MarqueeResources.StyleableIds.MarqueeViewStyle_mvGravity, GRAVITY_START);
        switch (gravityType) {
            case GRAVITY_CENTER:
                gravity = Gravity.CENTER;
                break;
            case GRAVITY_END:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

            default:
                break;
        }

        typedArray.recycle();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Does nothing once an animator exists, so after the scroll has started further calls leave
     * the rows alone; null or empty lists are ignored too.
     */
    public void showNotices(List<String> notices) {

        if (animator != null) {
            return;
        }

        if (notices == null || notices.size() == 0) {
            return;
        }

        removeAllViews();
        // The measured height is 0 until the view has been measured, and the rows take whatever
        // value is read here.
        itemHeight = getMeasuredHeight();

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        this.notices = notices;

        // One notice gets a single row and no animator, so a later call can still rebuild the
        // view.
        if (notices.size() == 1) {
            LayoutParams parentLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            container.setLayoutParams(parentLP);

            TextView textView = new TextView(context);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            textView.setLayoutParams(lp);
            textView.setText(this.notices.get(0));
            textView.setGravity(gravity);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(textColor);

            container.addView(textView);
            addView(container);
        } else {
            LayoutParams parentLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 2);
            container.setLayoutParams(parentLP);
            for (int i = 0; i < 2; i++) {   //只显示两条数据
                TextView textView = new TextView(context);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                textView.setLayoutParams(lp);
                textView.setText(this.notices.get(i));
                textView.setGravity(gravity);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textView.setTextColor(textColor);

                container.addView(textView);
            }
            addView(container);
            // Only the two-row case scrolls, since a single row has nothing to reveal.
            setupAnimation();
        }
    }

    public void updateNotices(List<String> notices) {
        // An empty list is ignored, as showNotices ignores it, so the running scroll keeps its rows.
        if (notices == null || notices.size() == 0) {
            return;
        }
        // Stored before showNotices, so even when showNotices returns early because scrolling is
        // running, the handler reads rows from the new list. currentIndex is kept, and on a
        // shorter list the wrap check brings it back to 0.
        this.notices = notices;
        showNotices(notices);
    }

    public List<String> getStringList() {
        return this.notices;
    }

    private void setupAnimation() {
        // Slides up exactly one row height, so when it ends the second row sits where the first
        // was.
        animator = ObjectAnimator.ofFloat(container, "translationY", 0.0f, -itemHeight);
        animator.setDuration(animDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        //监听动画执行
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Queues the next row change after the pause instead of repeating the animator
                // directly.
                scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        startAnimation();
    }


    public void startAnimation() {
        // Returns when there is no animator yet, and the isStarted check keeps a running slide
        // from being restarted midway.
        if (animator == null || animator.isStarted()) {
            return;
        }
        animator.start();
    }

    /**
     * Animator.cancel also calls onAnimationEnd, which posts a new scroll message, so messages are
     * removed after cancelling to clear that one too.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        if (scrollHandler != null) {
            scrollHandler.removeMessages(MSG_SCROLL);
        }
    }

    /**
     * With three notices A, B, C: rows start as A, B with currentIndex 1; the first message moves
     * A below, sets index 2 and loads C, and the next wraps to 0 and loads A.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TextView header = (TextView) container.getChildAt(0);
            container.removeView(header);
            container.addView(header);

            if (currentIndex + 1 >= notices.size()) {
                currentIndex = 0;
            } else {
                currentIndex += 1;
            }
            header.setText(notices.get(currentIndex));
            header.setGravity(gravity);
            startAnimation();
        }
    };

    public int pxToSp(float pxValue) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
