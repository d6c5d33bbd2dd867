/*
 * Shows a list of choices as a sheet anchored to the bottom of the screen, with a cancel button
 * and an optional extra menu view, and can be built directly or through a chained builder. The
 * constructor inflates the layout and looks up the list, menu view and cancel button once, so
 * every setter relies on those views already existing. Choosing a row first calls the item
 * listener with the row position and then cancels the dialog. ActionSheetBuilder only records
 * settings in an ActionSheetParams object; create builds a dialog and applies them in one pass,
 * and createAndShow also shows it.
 */
package com.cyveto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveto.utils.CommonUtils;
import com.cyveto.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionSheetDialog extends Dialog {

    private ListView listView;
    private View actionMenuView;
    private TextView cancelButton;

    /**
     * Read when a row is clicked, not when setItems runs, so it may be set before or after
     * setItems; null means a row click only closes the dialog.
     */
    private DialogInterface.OnClickListener itemClickListener;

    public ActionSheetDialog(Context context) {
        // Theme 0 makes Dialog fall back to the default dialog theme of the context.
        this(context, 0);
    }

    public ActionSheetDialog(Context context, int theme) {
        super(context, theme);
        // Runs inside the constructor, so the views exist before any setter, including the
        // builder's, is called.
        setupWindow();
    }

    private void setupWindow() {
        // Must come before setContentView, because a window refuses feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.dialog_list);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A transparent window background means only the layout's own backgrounds are drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setWindowAnimations takes a style id and reads the window's enter and exit animations
        // from that style.
        window.setWindowAnimations(ResourceIds.WindowAnimIds.window_anim_bottom);
        // Starts at full screen width; the builder later applies its own fullWidth choice on top
        // of this.
        setFullWidth(false);

        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(android.R.id.list);
        actionMenuView = findViewById(ResourceIds.ViewIds.actionMenu);
        cancelButton = (TextView) findViewById(android.R.id.button1);

        // By default the button only cancels the dialog, which also notifies any OnCancelListener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Decor padding is cleared so the width set here reaches the window edges. With true, the
     * width is ScreenUtils.getScreenWidth minus 20 dp. With false, the window spans the full
     * width. The height always wraps the content.
     */
    public void setFullWidth(boolean fullWidth) {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.getDecorView().setPadding(0, 0, 0, 0);
        if (fullWidth) {
            // For example, with a 1080 px screen and dpToPx returning 60, the width becomes 1020
            // px.
            params.width = ScreenUtils.getScreenWidth(getContext()) - CommonUtils.dpToPx(getContext(), 20);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Writing the attributes back with setAttributes is what makes the window pick up the
        // changed size.
        win.setAttributes(params);
    }

    /**
     * A String[] binds to the Object[] overload of createAdapter, which copies the array into a
     * list first.
     */
    public void setItems(final String[] items) {
        listView.setAdapter(createAdapter(items));
        // Replaces any earlier row listener on the list, so the latest setItems call decides the
        // click handling.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The dialog itself is passed as the DialogInterface and the zero-based row
                    // position as which.
                    itemClickListener.onClick(ActionSheetDialog.this, position);
                }

                // Runs after the listener even when none is set, so every row click closes the
                // sheet; cancel fires any OnCancelListener before dismissing.
                cancel();
            }
        });
    }

    public void setItemClickListener(DialogInterface.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionMenuVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden menu takes no space in the sheet.
        actionMenuView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButton(String text, View.OnClickListener cancelListener) {
        cancelButton.setText(text);
        // Replaces the default cancel action; the passed listener must close the dialog itself if
        // a tap should close it, and null leaves the button with no action.
        cancelButton.setOnClickListener(cancelListener);
    }

    // The list always uses single choice, whatever mode is passed.
    public void setChoiceMode(int mode) {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public void setItemChecked(int position, boolean value) {
        listView.setItemChecked(position, value);
    }

    /**
     * Replaces the adapter from setItems; the row click listener set there stays and reports
     * positions against the new adapter.
     */
    public ActionSheetDialog setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        return this;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Rows are inflated once and then reused through convertView. The row root must be a TextView
     * because getView casts it, and each row shows its item's toString, so a null element fails.
     */
    public ArrayAdapter<?> createAdapter(List<Object> data) {
        listView.getChoiceMode();
        final int itemLayout = ResourceIds.LayoutIds.dialog_list_item;
        return new ArrayAdapter<Object>(getContext(), itemLayout, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                if (convertView == null) {
                    // attachToRoot is false so the ListView, not the inflater, adds the row to its
                    // parent.
                    view = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
                } else {
                    view = convertView;
                }

                String item = getItem(position).toString();
                ((TextView) view).setText(item);

                return view;
            }
        };
    }

    public ArrayAdapter<?> createAdapter(Object[] data) {
        // Arrays.asList is fixed-size; copying it into an ArrayList lets the adapter's add and
        // remove calls change the data.
        return createAdapter(new ArrayList(Arrays.asList(data)));
    }

    public static class ActionSheetBuilder {

        private ActionSheetParams params;

        public ActionSheetBuilder(Context context) {
            this.params = new ActionSheetParams(context);
        }

        public Context getContext() {
            return params.context;
        }

        public ActionSheetBuilder setItems(String[] items) {
            params.items = items;
            return this;
        }

        public ActionSheetBuilder setItemClickListener(DialogInterface.OnClickListener itemListener) {
            params.itemListener = itemListener;
            return this;
        }

        public ActionSheetBuilder setFullWidth(boolean fullWidth) {
            params.fullWidth = fullWidth;
            return this;
        }

        public ActionSheetBuilder setActionMenuVisible(boolean visible) {
            params.actionMenuVisible = visible;
            return this;
        }

        public ActionSheetBuilder setCancelButton(String text, View.OnClickListener listener) {
            params.cancelText = text;
            params.cancelListener = listener;
            return this;
        }

        /**
         * Settings are applied to a new dialog in this order. setFullWidth runs again here and
         * overrides the value used during construction.
         */
        public ActionSheetDialog create() {
            // Only the context is passed on, so a built dialog always uses theme 0.
            ActionSheetDialog dialog = new ActionSheetDialog(params.context);

            // Items are always passed on, so they must be set before create: a null array makes
            // the copy in createAdapter throw a NullPointerException.
            dialog.setItems(params.items);
            dialog.setItemClickListener(params.itemListener);
            dialog.setActionMenuVisible(params.actionMenuVisible);
            dialog.setFullWidth(params.fullWidth);

            // Empty or null text keeps the layout's button text and the default cancel action, so
            // a cancel listener given without text is ignored.
            if (!TextUtils.isEmpty(params.cancelText)) {
                dialog.setCancelButton(params.cancelText, params.cancelListener);
            }

            return dialog;
        }

        public ActionSheetDialog createAndShow() {
            ActionSheetDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * Plain holder filled by ActionSheetBuilder and read once by create; by default the menu view
     * is shown and the window spans the full width.
     */
    public static class ActionSheetParams {

        public String[] items;

        public View.OnClickListener cancelListener;
        public String cancelText;

        public DialogInterface.OnClickListener itemListener;

        public boolean actionMenuVisible = true;
        public boolean fullWidth = false;

        public Context context;

        public ActionSheetParams(Context context) {
            this.context = context;
        }

    }

}
