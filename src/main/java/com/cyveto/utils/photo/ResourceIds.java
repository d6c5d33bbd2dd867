/*
 * Groups int constants into nested classes by resource kind, one literal per name and no code.
 * Within each class other than Styleable, values rise in the order declared. Styleable pairs int
 * arrays with index constants into them. Its array elements repeat values declared in Attr, so the
 * two classes must change together.
 */
package com.cyveto.utils.photo;

/**
 * 资源 ID 常量
 */
public final class ResourceIds {


    /**
     * Each index constant is the position of an element in the array named by its prefix; the
     * element at that position equals the Attr constant with the same suffix.
     */
    public static final class Styleable {
        /**
         * Six values in order: FontFamily[FontFamily_fontProviderQuery] is FontFamily[5], which is
         * 2130837649, the same value as Attr.fontProviderQuery.
         */
        public static final int[] FontFamily = new int[]{2130837644, 2130837645, 2130837646, 2130837647, 2130837648, 2130837649};
        /**
         * Indices 0 to 5 follow the array order; reordering the array without renumbering these
         * would point each name at another attribute.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Three values not in one run: FontFamilyFont[FontFamilyFont_fontStyle] is
         * FontFamilyFont[1], which is 2130837650, equal to Attr.fontStyle, while index 0 holds the
         * value of Attr.font.
         */
        public static final int[] FontFamilyFont = new int[]{2130837642, 2130837650, 2130837651};
        /**
         * Indices 0 to 2 match the array order of font, fontStyle and fontWeight.
         */
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }

    /**
     * Twelve constants whose values rise in the order declared.
     */
    public static final class Style {
        /**
         * The first ten values run from 2131558661 to 2131558670; the two Widget entries jump to
         * 2131558782 and 2131558783.
         */
        public static final int TextAppearance_Compat_Notification = 2131558661;
        public static final int TextAppearance_Compat_Notification_Info = 2131558662;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558663;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558664;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558665;
        public static final int TextAppearance_Compat_Notification_Media = 2131558666;
        public static final int TextAppearance_Compat_Notification_Time = 2131558667;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558668;
        public static final int TextAppearance_Compat_Notification_Title = 2131558669;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558670;
        public static final int Widget_Compat_NotificationActionContainer = 2131558782;
        public static final int Widget_Compat_NotificationActionText = 2131558783;
    }

    public static final class StringRes {
        /**
         * Values 2131492901 and 2131493036, in rising order like the other classes.
         */
        public static final int app_name = 2131492901;
        public static final int status_bar_notification_info_overflow = 2131493036;
    }

    /**
     * Fifteen constants with consecutive values from 2131296404 to 2131296418, assigned in the
     * same order as the names, which are listed alphabetically.
     */
    public static final class Layout {
        public static final int notification_action = 2131296404;
        public static final int notification_action_tombstone = 2131296405;
        public static final int notification_media_action = 2131296406;
        public static final int notification_media_cancel_action = 2131296407;
        public static final int notification_template_big_media = 2131296408;
        public static final int notification_template_big_media_custom = 2131296409;
        public static final int notification_template_big_media_narrow = 2131296410;
        public static final int notification_template_big_media_narrow_custom = 2131296411;
        public static final int notification_template_custom_big = 2131296412;
        public static final int notification_template_icon_group = 2131296413;
        public static final int notification_template_lines_media = 2131296414;
        public static final int notification_template_media = 2131296415;
        public static final int notification_template_media_custom = 2131296416;
        public static final int notification_template_part_chronometer = 2131296417;
        public static final int notification_template_part_time = 2131296418;
    }

    public static final class IntegerRes {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230729;
    }

    /**
     * Thirty constants sorted by name; values rise along the list but are not consecutive, for
     * example action0 is 2131165195 and action_container is 2131165204.
     */
    public static final class Id{
        public static final int action0 = 2131165195;
        public static final int action_container = 2131165204;
        public static final int action_divider = 2131165206;
        public static final int action_image = 2131165207;
        public static final int action_text = 2131165213;
        public static final int actions = 2131165214;
        public static final int async = 2131165223;
        public static final int blocking = 2131165230;
        public static final int cancel_action = 2131165277;
        public static final int chronometer = 2131165284;
        public static final int end_padder = 2131165323;
        public static final int forever = 2131165341;
        public static final int icon = 2131165370;
        public static final int icon_group = 2131165372;
        public static final int info = 2131165390;
        public static final int italic = 2131165392;
        public static final int line1 = 2131165432;
        public static final int line3 = 2131165433;
        public static final int media_actions = 2131165444;
        public static final int normal = 2131165461;
        public static final int notification_background = 2131165463;
        public static final int notification_main_column = 2131165464;
        public static final int notification_main_column_container = 2131165465;
        public static final int right_icon = 2131165523;
        public static final int right_side = 2131165524;
        public static final int status_bar_latest_event_content = 2131165556;
        public static final int text = 2131165563;
        public static final int text2 = 2131165564;
        public static final int time = 2131165598;
        public static final int title = 2131165601;
    }

    /**
     * Drawable and the other classes follow the same rule: one literal per resource
     * name.
     */
    public static final class Drawable{
        /**
         * Twelve consecutive values, 2131099887 through 2131099898, one per name in declared
         * order.
         */
        public static final int notification_action_background = 2131099887;
        public static final int notification_bg = 2131099888;
        public static final int notification_bg_low = 2131099889;
        public static final int notification_bg_low_normal = 2131099890;
        public static final int notification_bg_low_pressed = 2131099891;
        public static final int notification_bg_normal = 2131099892;
        public static final int notification_bg_normal_pressed = 2131099893;
        public static final int notification_icon_background = 2131099894;
        public static final int notification_template_icon_bg = 2131099895;
        public static final int notification_template_icon_low_bg = 2131099896;
        public static final int notification_tile_bg = 2131099897;
        public static final int notify_panel_notification_icon_bg = 2131099898;
    }

    /**
     * Twenty constants in two runs: five consecutive values from 2131034191, then fifteen from
     * 2131034221 to 2131034235.
     */
    public static final class Dimen{
        public static final int compat_button_inset_horizontal_material = 2131034191;
        public static final int compat_button_inset_vertical_material = 2131034192;
        public static final int compat_button_padding_horizontal_material = 2131034193;
        public static final int compat_button_padding_vertical_material = 2131034194;
        public static final int compat_control_corner_material = 2131034195;
        public static final int notification_action_icon_size = 2131034221;
        public static final int notification_action_text_size = 2131034222;
        public static final int notification_big_circle_margin = 2131034223;
        public static final int notification_content_margin_start = 2131034224;
        public static final int notification_large_icon_height = 2131034225;
        public static final int notification_large_icon_width = 2131034226;
        public static final int notification_main_column_padding_top = 2131034227;
        public static final int notification_media_narrow_margin = 2131034228;
        public static final int notification_right_icon_size = 2131034229;
        public static final int notification_right_side_padding_top = 2131034230;
        public static final int notification_small_icon_background_padding = 2131034231;
        public static final int notification_small_icon_size_as_large = 2131034232;
        public static final int notification_subtext_size = 2131034233;
        public static final int notification_top_pad = 2131034234;
        public static final int notification_top_pad_large_text = 2131034235;
    }

    /**
     * Color ids are literals too. Each must match its named resource.
     */
    public static final class Color{
        /**
         * Seven values that rise in declared order but skip numbers, such as 2130968726 followed
         * by 2130968739.
         */
        public static final int notification_action_color_filter = 2130968724;
        public static final int notification_icon_bg_color = 2130968725;
        public static final int notification_material_background_media_default_color = 2130968726;
        public static final int primary_text_default_material_dark = 2130968739;
        public static final int ripple_material_light = 2130968746;
        public static final int secondary_text_default_material_dark = 2130968752;
        public static final int secondary_text_default_material_light = 2130968753;
    }

    public static final class Bool{
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    /**
     * Nine constants whose values also appear in Styleable: 2130837644 to 2130837649 fill
     * FontFamily, and font, fontStyle and fontWeight fill FontFamilyFont; changing one here
     * without its array element breaks that match.
     */
    public static final class Attr{
        /**
         * font's value is 2130837642; the remaining eight run without gaps from 2130837644 to
         * 2130837651.
         */
        public static final int font = 2130837642;
        public static final int fontProviderAuthority = 2130837644;
        public static final int fontProviderCerts = 2130837645;
        public static final int fontProviderFetchStrategy = 2130837646;
        public static final int fontProviderFetchTimeout = 2130837647;
        public static final int fontProviderPackage = 2130837648;
        public static final int fontProviderQuery = 2130837649;
        public static final int fontStyle = 2130837650;
        public static final int fontWeight = 2130837651;
    }
}
