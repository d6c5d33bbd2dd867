/*
 * Integer resource identifiers for a message view widget, grouped into one nested class per
 * resource kind: attributes, colors, styleable entries, dimensions, strings, drawables, styles,
 * mipmaps, layouts and view ids. The classes hold only constants and no behaviour, so a lookup
 * must take its id from the class matching the kind of resource being requested.
 */
package com.cyveto.widget.messageview;

public final class MessageViewResources
{

    public static final class Attr
    {

        /**
         * Same value as the single entry of StyleableRes.MessageView.
         */
        public static final int colorMode = 2130837595;
    }


    public static final class ColorRes
    {

        /**
         * Each retry background comes as a _nor and _sel pair, and every color here also has a
         * _dark counterpart, so a change to one usually needs its partner changed too.
         */
        public static final int message_retry_bg_dark_nor = 2130968713;
        public static final int message_retry_bg_dark_sel = 2130968714;
        public static final int message_retry_bg_nor = 2130968715;
        public static final int message_retry_bg_sel = 2130968716;
        public static final int message_text = 2130968717;
        public static final int message_text_dark = 2130968718;
        public static final int message_text_sub = 2130968719;
        public static final int message_text_sub_dark = 2130968720;
    }


    public static final class StyleableRes
    {

        /**
         * Attribute ids for the MessageView styleable; its one entry equals Attr.colorMode, and
         * MessageView_colorMode gives its position in this array.
         */
        public static final int MessageView[] = {
            2130837595
        };
        /**
         * An index into MessageView rather than a resource id: 0 selects the first and only entry.
         */
        public static final int MessageView_colorMode = 0;

    }


    public static final class DimenRes
    {

        public static final int message_retry_height = 2131034219;
        public static final int message_retry_width = 2131034220;
    }


    public static final class StringRes
    {

        /**
         * Same value as SearchBarResources.StringRes.app_name, so both classes point at one
         * string.
         */
        public static final int app_name = 2131492901;
        public static final int click_retry = 2131492918;
    }


    public static final class DrawableRes
    {

        public static final int nodata_retry_bg = 2131099885;
        public static final int nodata_retry_bg_black = 2131099886;
        public static final int progress_messageview = 2131099932;
    }


    public static final class StyleRes
    {

        /**
         * Has the same name as DrawableRes.progress_messageview but a different value. Use the
         * nested class that matches the lookup.
         */
        public static final int progress_messageview = 2131558795;
    }


    public static final class MipmapRes
    {

        public static final int ic_nodata_empty = 2131361934;
        public static final int ic_nodata_error = 2131361935;
        public static final int ic_nodata_network = 2131361938;
        public static final int ic_progress_messageview = 2131361982;
    }


    public static final class LayoutRes
    {

        public static final int messageview = 2131296398;
    }


    public static final class IdRes
    {

        public static final int MessageViewLayout = 2131165190;
        public static final int dark = 2131165299;
        public static final int image = 2131165378;
        public static final int light = 2131165429;
        public static final int message = 2131165446;
        public static final int retry = 2131165521;
        public static final int subMessage = 2131165557;
    }

}
