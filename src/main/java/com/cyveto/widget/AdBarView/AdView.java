/*
 * A ViewFlipper that shows text notices one at a time, sliding each in and out with animations
 * loaded from resources. The constructor reads the interval, animation duration, text size, color
 * and gravity from styled attributes. addNotice waits for the first layout after the call to learn
 * the width, cuts the notice into pieces sized to that width and appends them to the list.
 * showNotices replaces the list and turns on end ellipsizing. Both paths end in refreshViews,
 * which rebuilds one tagged, clickable TextView per entry and starts flipping only when there is
 * more than one.
 */
package com.cyveto.widget.AdBarView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class AdView extends ViewFlipper {

    /**
     * Values of the mvGravity attribute; init maps them to Gravity flags, and any other value
     * keeps the left, vertically centered default.
     */
    private static final int GRAVITY_START = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_END = 2;
    /**
     * Set only when mvAnimDuration is present, so the loaded animations keep their own durations
     * unless the layout overrides them.
     */
    private boolean hasAnimDuration = false;
    private int flipInterval = 2000;
    private int animDuration = 500;
    /**
     * Held in sp for setTextSize, and also used by splitNotice as the assumed width of one
     * character in dp.
     */
    private int textSize = 14;
    private int textColor = Color.WHITE;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    /**
     * Turned on by showNotices and never turned off, so views built afterwards by addNotice are
     * truncated too.
     */
    private boolean ellipsize = false;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * setNotices stores the caller's list object itself, so later appends from addNotice go into
     * that same list.
     */
    private List<String> notices;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        if (notices == null) {
            notices = new ArrayList<>();
        }

        // defStyle is always 0 from the only constructor, so values come from the layout
        // attributes or the theme.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, MarqueeResources.StyleableIds.MarqueeViewStyle, defStyle, 0);
        flipInterval = typedArray.getInteger(MarqueeResources.StyleableIds.MarqueeViewStyle_mvInterval, flipInterval);
        hasAnimDuration = typedArray.hasValue(MarqueeResources.StyleableIds.MarqueeViewStyle_mvAnimDuration);
        animDuration = typedArray.getInteger(MarqueeResources.StyleableIds.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (typedArray.hasValue(MarqueeResources.StyleableIds.MarqueeViewStyle_mvTextSize)) {
            // getDimension yields pixels. pxToSp divides by scaledDensity, so 42px at 3.0 gives
            // (int)(14 + 0.5) = 14, and setTextSize later reads that as sp.
            textSize = (int) typedArray.getDimension(MarqueeResources.StyleableIds.MarqueeViewStyle_mvTextSize, textSize);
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
        // Must come after every attribute read, since a recycled TypedArray cannot be read again.
        typedArray.recycle();

        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(this.context, MarqueeResources.AnimIds.anim_marquee_in);
        if (hasAnimDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, MarqueeResources.AnimIds.anim_marquee_out);
        if (hasAnimDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    /**
     * Null or empty notices are ignored. The width is read inside a global layout listener because
     * it is still 0 before layout; the listener removes itself on its first call, so each
     * addNotice splits its notice exactly once, and several calls queue separate listeners.
     */
    public void addNotice(final String notice) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }

        ViewTreeObserver notObs = getViewTreeObserver();
        notObs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                splitNotice(notice, getWidth());
            }
        });
    }

    public void showNotices(List<String> noticesList) {
        ellipsize = true;
        setNotices(noticesList);
        refreshViews();
    }

    /**
     * Estimates how many characters fit on a line as width in dp divided by textSize. For example
     * 1080px at density 3.0 is 360dp, and with textSize 14 gives 25 per row; a 60-character notice
     * gives row 2, other 10, rowCount 3, and pieces [0,25), [25,50) and [50,60).
     */
    private void splitNotice(String notice, int width) {
        int textCount = notice.length();
        int perCount = pxToDp(width) / textSize;
        if (pxToDp(width) == 0) {
            throw new RuntimeException("Please set MarqueeView width !");
        } else {
            if (textCount <= perCount) {
                notices.add(notice);
            } else {
                int row = textCount / perCount;
                int other = textCount % perCount;
                int rowCount = other != 0 ? (row + 1) : row;
                for (int i = 0; i < rowCount; i++) {
                    String text;
                    if (i == rowCount - 1) {
                        text = notice.substring(i * perCount, textCount);
                    } else {
                        text = notice.substring(i * perCount, (i + 1) * perCount);
                    }
                    notices.add(text);
                }
            }
            refreshViews();
        }
    }

    /**
     * Returns false and leaves the current children in place when there are no notices; otherwise
     * rebuilds every view from the list.
     */
    public boolean refreshViews() {
        if (notices == null || notices.size() == 0) {
            return false;
        }

        // Every entry is re-added below, so the old children must go first or they would appear
        // twice.
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            TextView contentView = createNoticeView(notices.get(i), i);
            // Final copies so the click listener reports the index and view of its own row.
            final int position = i;
            final TextView finalContentView = contentView;
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, finalContentView);
                    }
                }
            });
            addView(contentView);
        }
        // A single notice is shown without flipping, as there is nothing to flip to.
        if (notices.size() > 1) {
            startFlipping();
        }

        return true;
    }

    private TextView createNoticeView(String text, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine();
        if (ellipsize) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The index tag is what getPosition reads back from the displayed child.
        textView.setTag(position);

        return textView;
    }

    /**
     * Relies on the displayed child having an Integer tag, which only views made by
     * createNoticeView carry.
     */
    public int getPosition() {
        return (Integer) getCurrentView().getTag();
    }

    public List<String> getNotices() {
        return notices;
    }

    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Adding 0.5 before truncating rounds a non-negative result to the nearest whole number, so
     * 1080px at density 3.0 gives 360.
     */
    public int pxToDp(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public int pxToSp(float pxValue) {
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }


    public interface OnItemClickListener {

        void onItemClick(int position, TextView textView);
    }
}
