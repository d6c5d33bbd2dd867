/*
 * Custom title bar view that inflates titlebar_layout into itself and exposes the centred title
 * text and the side items by view id. At construction the Back item is wired to call onBackPressed
 * on the hosting Activity. setIconById, setOnClickListener and setItemVisibility look up an item
 * by id on each call and do nothing when the id is not found.
 */
package com.cyveto.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mineza.xiaoyue.R;

/**
 * 标题栏：左侧返回（默认关闭所在 Activity）、居中标题、右侧可选按钮（设置图标后显示）。
 * 条目 id 为 R.id.Back 与 R.id.Next。
 */
public class TitleBar extends FrameLayout {

    private TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.titlebar_layout, this, true);
        // 48dp is converted to pixels and truncated by the cast, so at density 2.0 the minimum
        // height is 96 px.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        // A background given in XML attributes or a style is kept, and the default color applies
        // only when none was set.
        if (getBackground() == null) setBackgroundResource(R.color.titlebar_bg);
        titleView = (TextView) findViewById(R.id.titleText);
        findViewById(R.id.Back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is handled, so a wrapped context such as a
                // ContextThemeWrapper makes the click do nothing.
                if (getContext() instanceof Activity) ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /** Shows the item with the given icon (a drawable or mipmap id). */
    public void setIconById(int itemId, int iconRes) {
        // The id must name a TextView because of the cast, and a missing id returns without any
        // effect.
        TextView item = (TextView) findViewById(itemId);
        if (item == null) return;
        // The text is cleared so the item shows only the icon, on its left side, and an iconRes of
        // 0 leaves the item visible with no icon.
        item.setText(null);
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        item.setVisibility(VISIBLE);
    }

    public void setOnClickListener(int itemId, OnClickListener listener) {
        View item = findViewById(itemId);
        if (item != null) item.setOnClickListener(listener);
    }

    public void setItemVisibility(int itemId, int visibility) {
        View item = findViewById(itemId);
        if (item != null) item.setVisibility(visibility);
    }
}
