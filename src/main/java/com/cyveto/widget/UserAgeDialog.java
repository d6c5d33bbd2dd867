/*
 * A bottom-anchored, screen-wide dialog with a DatePicker whose latest selectable date is the
 * moment the dialog is built. setDate parses a "year-month-day" string with a 1-based month and
 * falls back to 1990-01-01 when the string is null or empty. updateDate turns that month into the
 * picker's 0-based month, and the getters return the picker's values, whose month is 0-based. The
 * Builder gathers the date and listeners and applies them to a new dialog; create also shows it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.cyveto.utils.ParseUtils;
import com.cyveto.utils.ScreenUtils;

public class UserAgeDialog extends Dialog {

  private DatePicker datePicker;

  private DatePicker.OnDateChangedListener dateChangedListener;

  public void setDateChangedListener(DatePicker.OnDateChangedListener dateChangedListener) {
    this.dateChangedListener = dateChangedListener;
  }

  public UserAgeDialog(Context context) {
    super(context);
    initView(context);
  }

  /**
   * The content view is inflated without a parent and given the screen width, so the dialog spans
   * the full width at the bottom of the screen.
   */
  private void initView(Context context) {
    int width;
    int height;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    width = ScreenUtils.getScreenWidth(context);
    height = ViewGroup.LayoutParams.WRAP_CONTENT;
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
    ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext())
        .inflate(ResourceIds.LayoutIds.dialog_user_age, null);
    datePicker = (DatePicker) contentView.findViewById(ResourceIds.ViewIds.datePicker);
    setContentView(contentView, layoutParams);
    // Set from the clock when the dialog is built, so future dates cannot be picked.
    datePicker.setMaxDate(System.currentTimeMillis());
    Window window = getWindow();
    // A transparent color, so only the inflated layout's own background shows.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(ResourceIds.WindowAnimIds.window_anim_bottom);
    setCanceledOnTouchOutside(true);
  }

  /**
   * For example "2001-07-15" becomes updateDate(2001, 7, 15), and the picker gets month 6.
   */
  public void setDate(String date) {
    int month = 1;
    int day = 1;
    int year = 1990;
    if (!TextUtils.isEmpty(date)) {
      String[] dates = date.split("-");
      year = ParseUtils.toInt(dates[0]);
      month = ParseUtils.toInt(dates[1]);
      day = ParseUtils.toInt(dates[2]);
    }
    updateDate(year, month, day);
  }

  public void updateDate(int year, int month, int day) {
    // The wrapper reads the listener field at the time of each change, so a listener set after
    // init, as the Builder does, still receives the picker's changes.
    datePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (dateChangedListener != null) {
          dateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
        }
      }
    });
  }

  /**
   * Month is 0-based here, so July comes back as 6 rather than the 7 that setDate takes.
   */
  public int[] getDate() {
    return new int[] { datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth() };
  }

  public int getYear() {
    return datePicker.getYear();
  }

  public int getMonth() {
    return datePicker.getMonth();
  }

  public int getDayOfMonth() {
    return datePicker.getDayOfMonth();
  }

  public static class Builder {

    private Context context;

    private String date;

    private DatePicker.OnDateChangedListener dateChangedListener;

    private DialogInterface.OnDismissListener dismissListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setDate(String date) {
      this.date = date;
      return this;
    }

    public Builder setDateChangedListener(DatePicker.OnDateChangedListener dateChangedListener) {
      this.dateChangedListener = dateChangedListener;
      return this;
    }

    public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
      this.dismissListener = dismissListener;
      return this;
    }

    /**
     * The date is applied before the listener is stored, and nothing is shown until the caller
     * shows the dialog.
     */
    public UserAgeDialog build() {
      UserAgeDialog dialog = new UserAgeDialog(context);
      dialog.setDate(date);
      dialog.setDateChangedListener(dateChangedListener);
      dialog.setOnDismissListener(dismissListener);
      return dialog;
    }

    /**
     * Builds the dialog, shows it at once and returns it already visible.
     */
    public UserAgeDialog create() {
      UserAgeDialog dialog = build();
      dialog.show();
      return dialog;
    }
  }
}
