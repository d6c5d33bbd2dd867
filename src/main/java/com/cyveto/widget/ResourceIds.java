/*
 * Collects fixed integer resource ids in nested groups. The dialogs in this package pass these ids
 * to setContentView, findViewById and setWindowAnimations. Each value must equal the id the build
 * assigns to the matching resource, or those calls inflate, find or animate the wrong thing, or
 * fail. As static final int literals they are compile-time constants that javac copies into every
 * caller, so a changed value takes effect only after the callers are recompiled.
 */
package com.cyveto.widget;

/**
 * Holds no state; it only serves as a namespace for the nested groups.
 */
public final class ResourceIds {

    public static final class AnimationIds {
        public static final int enter_left = 2130771983;
        public static final int enter_top = 2130771985;
        public static final int enter_right = 2130771984;
        public static final int enter_bottom = 2130771982;
        public static final int exit_left = 2130771987;
        public static final int exit_top = 2130771989;
        public static final int exit_right = 2130771988;
        public static final int exit_bottom = 2130771986;

        public static final int shake = 2130771991;
        public static final int cycle_7 = 2130771981;
    }

    /**
     * The same names recur in ColorIds with other values, so the two groups cannot be swapped;
     * take each id from the group the calling code was written against.
     */
    public static final class ColorValueIds {

        public static final int line_gray = 2130968694;
        public static final int dialog_line = 2130968656;
        public static final int dialog_edit_line = 2130968654;
        public static final int dialog_edit_text = 2130968655;
        public static final int widget_text_color = 2130968805;
        public static final int widget_text_sub = 2130968807;
        public static final int widget_text_sel = 2130968806;

        public static final int transparent = 2130968784;

        public static final int white = 2130968785;
        public static final int white_05 = 2130968786;
        public static final int white_10 = 2130968787;
        public static final int white_15 = 2130968788;
        public static final int white_20 = 2130968789;
        public static final int white_25 = 2130968790;
        public static final int white_30 = 2130968791;
        public static final int white_35 = 2130968792;
        public static final int white_40 = 2130968793;
        public static final int white_45 = 2130968794;
        public static final int white_50 = 2130968795;
        public static final int white_55 = 2130968796;
        public static final int white_60 = 2130968797;
        public static final int white_65 = 2130968798;
        public static final int white_70 = 2130968799;
        public static final int white_75 = 2130968800;
        public static final int white_80 = 2130968801;
        public static final int white_85 = 2130968802;
        public static final int white_90 = 2130968803;
        public static final int white_95 = 2130968804;

        public static final int black = 2130968607;
        public static final int black_05 = 2130968608;
        public static final int black_10 = 2130968609;
        public static final int black_15 = 2130968610;
        public static final int black_20 = 2130968611;
        public static final int black_25 = 2130968612;
        public static final int black_30 = 2130968613;
        public static final int black_35 = 2130968614;
        public static final int black_40 = 2130968615;
        public static final int black_45 = 2130968616;
        public static final int black_50 = 2130968617;
        public static final int black_55 = 2130968618;
        public static final int black_60 = 2130968619;
        public static final int black_65 = 2130968620;
        public static final int black_70 = 2130968621;
        public static final int black_75 = 2130968622;
        public static final int black_80 = 2130968623;
        public static final int black_85 = 2130968624;
        public static final int black_90 = 2130968625;
        public static final int black_95 = 2130968626;

        public static final int green = 2130968684;
        public static final int red = 2130968744;
        public static final int yellow = 2130968808;
        public static final int pink = 2130968728;
        public static final int magenta = 2130968698;
        public static final int blue = 2130968627;
        public static final int cyan = 2130968644;
        public static final int purple = 2130968743;
        public static final int orange = 2130968727;

        public static final int gray_10 = 2130968665;
        public static final int gray_15 = 2130968666;
        public static final int gray_20 = 2130968667;
        public static final int gray_25 = 2130968668;
        public static final int gray_30 = 2130968669;
        public static final int gray_35 = 2130968670;
        public static final int gray_40 = 2130968671;
        public static final int gray_45 = 2130968672;
        public static final int gray_50 = 2130968673;
        public static final int gray_55 = 2130968674;
        public static final int gray_60 = 2130968675;
        public static final int gray_65 = 2130968676;
        public static final int gray_70 = 2130968677;
        public static final int gray_75 = 2130968678;
        public static final int gray_80 = 2130968679;
        public static final int gray_85 = 2130968680;
        public static final int gray_90 = 2130968681;
        public static final int gray_95 = 2130968682;

        public static final int item_selector_bg_press = 2130968692;
        public static final int item_selector_bg_checked = 2130968690;
        public static final int item_selector_bg_normal = 2130968691;
        public static final int item_selector_bg_selected = 2130968693;
    }

    public static final class ColorIds {
        public static final int default_item_selector = 2131099767;
        public static final int default_item_selector_white = 2131099768;

        public static final int transparent = 2131099954;

        public static final int dialog_divider = 2131099776;
        public static final int dialog_bg = 2131099775;
        public static final int dialog_edit_bg = 2131099777;
        public static final int dialog_edit_input_bg = 2131099778;
        public static final int ic_dialog_bg = 2131099821;

        public static final int white = 2131099973;
        public static final int white_05 = 2131099974;
        public static final int white_10 = 2131099975;
        public static final int white_15 = 2131099976;
        public static final int white_20 = 2131099977;
        public static final int white_25 = 2131099978;
        public static final int white_30 = 2131099979;
        public static final int white_35 = 2131099980;
        public static final int white_40 = 2131099981;
        public static final int white_45 = 2131099982;
        public static final int white_50 = 2131099983;
        public static final int white_55 = 2131099984;
        public static final int white_60 = 2131099985;
        public static final int white_65 = 2131099986;
        public static final int white_70 = 2131099987;
        public static final int white_75 = 2131099988;
        public static final int white_80 = 2131099989;
        public static final int white_85 = 2131099990;
        public static final int white_90 = 2131099991;
        public static final int white_95 = 2131099992;

        public static final int black = 2131099736;
        public static final int black_05 = 2131099737;
        public static final int black_10 = 2131099738;
        public static final int black_15 = 2131099739;
        public static final int black_20 = 2131099740;
        public static final int black_25 = 2131099741;
        public static final int black_30 = 2131099742;
        public static final int black_35 = 2131099743;
        public static final int black_40 = 2131099744;
        public static final int black_45 = 2131099745;
        public static final int black_50 = 2131099746;
        public static final int black_55 = 2131099747;
        public static final int black_60 = 2131099748;
        public static final int black_65 = 2131099749;
        public static final int black_70 = 2131099750;
        public static final int black_75 = 2131099751;
        public static final int black_80 = 2131099752;
        public static final int black_85 = 2131099753;
        public static final int black_90 = 2131099754;
        public static final int black_95 = 2131099755;

        public static final int green = 2131099815;
        public static final int red = 2131099935;
        public static final int yello = 2131099993;
        public static final int pink = 2131099900;
        public static final int magenta = 2131099866;
        public static final int blue = 2131099756;
        public static final int cyan = 2131099766;
        public static final int purple = 2131099933;
        public static final int orange = 2131099899;

        public static final int gray_10 = 2131099797;
        public static final int gray_15 = 2131099798;
        public static final int gray_20 = 2131099799;
        public static final int gray_25 = 2131099800;
        public static final int gray_30 = 2131099801;
        public static final int gray_35 = 2131099802;
        public static final int gray_40 = 2131099803;
        public static final int gray_45 = 2131099804;
        public static final int gray_50 = 2131099805;
        public static final int gray_55 = 2131099806;
        public static final int gray_60 = 2131099807;
        public static final int gray_65 = 2131099808;
        public static final int gray_70 = 2131099809;
        public static final int gray_75 = 2131099810;
        public static final int gray_80 = 2131099811;
        public static final int gray_85 = 2131099812;
        public static final int gray_90 = 2131099813;
        public static final int gray_95 = 2131099814;

        public static final int item_selector_bg_press = 2131099857;
        public static final int item_selector_bg_checked = 2131099855;
        public static final int item_selector_bg_normal = 2131099856;
        public static final int item_selector_bg_selected = 2131099858;

        public static final int progress_delete_bg = 2131099928;
        public static final int progress_loading = 2131099930;

    }

    public static final class DimenIds {
        public static final int round_radius = 2131034236;
        public static final int dialog_item_height = 2131034198;
    }

    /**
     * Each layout given to setContentView must contain the views its dialog then looks up:
     * dialog_list and dialog_list_item serve ActionSheetDialog, dialog_toast serves ConfirmDialog,
     * dialog_loading serves LoadingDialog and dialog_numberpicker serves NumberPickerDialog.
     */
    public static final class LayoutIds {
        public static final int default_line_v = 2131296333;
        public static final int default_line_h = 2131296332;

        /**
         * Must hold the MessageText, cutline, negative and positive views, with the message and
         * both buttons as TextViews.
         */
        public static final int dialog_toast = 2131296344;
        public static final int dialog_edit = 2131296335;
        /**
         * Must contain a ListView with android.R.id.list, a TextView with android.R.id.button1 and
         * the actionMenu view, all of which ActionSheetDialog uses as soon as it is built.
         */
        public static final int dialog_list = 2131296336;
        /**
         * Its root must be a TextView, because ActionSheetDialog's adapter casts each inflated row
         * to one.
         */
        public static final int dialog_list_item = 2131296337;
        public static final int dialog_user_age = 2131296345;
        /**
         * Must hold a TextView with the notice_content id, which LoadingDialog writes to during
         * construction.
         */
        public static final int dialog_loading = 2131296338;
        /**
         * Must hold a NumberPicker with the numberpicker id.
         */
        public static final int dialog_numberpicker = 2131296339;

    }

    /**
     * View ids used with findViewById; an id that is not in the inflated layout makes findViewById
     * return null.
     */
    public static final class ViewIds {
        public static final int activity_main = 2131165216;

        public static final int progress = 2131165493;

        /**
         * ConfirmDialog tells its buttons apart by comparing the clicked view's id with these two
         * and passes that id to the listener as which, so the two must differ.
         */
        public static final int negative = 2131165455;
        public static final int positive = 2131165488;
        public static final int submit = 2131165559;
        public static final int cancel = 2131165276;

        /**
         * Shown or hidden by ActionSheetDialog.setActionMenuVisible.
         */
        public static final int actionMenu = 2131165196;
        public static final int datePicker = 2131165300;
        public static final int numberpicker = 2131165476;

        public static final int notice_content = 2131165462;

        public static final int MessageText = 2131165189;
        public static final int cutline = 2131165298;

        public static final int title = 2131165601;
        public static final int editText = 2131165319;

    }

    /**
     * Passed to Window.setWindowAnimations, which expects a style resource naming the window's
     * enter and exit animations; ActionSheetDialog uses window_anim_bottom.
     */
    public static final class WindowAnimIds {
        public static final int window_anim_bottom = 2131558802;
        public static final int window_anim_left = 2131558803;
        public static final int window_anim_right = 2131558804;

        public static final int progress_loading = 2131558794;
    }

    public static final class DrawableIds {
        public static final int ic_progress_loading = 2131361981;
        public static final int ic_switch_thumb_off = 2131361987;
        public static final int ic_switch_thumb_on = 2131361988;
        public static final int ic_switch_track = 2131361989;
    }

    /**
     * ConfirmDialogBuilder.setMessage(int) and LoadingDialog.setMessageId resolve ids with
     * Resources.getString, which throws Resources.NotFoundException for an id that names no
     * string.
     */
    public static final class StringIds {
        public static final int app_name = 2131492901;
        public static final int confirm = 2131492922;
        public static final int cancel = 2131492912;
        public static final int dialog_save = 2131492939;
    }

}
