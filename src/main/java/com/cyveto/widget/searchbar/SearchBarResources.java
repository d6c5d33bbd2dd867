/*
 * Integer resource identifiers for the search bar, grouped into one nested class per resource
 * kind. SearchBar reads the height dimension, the cancel and search strings, the layout and three
 * view ids from here.
 */
package com.cyveto.widget.searchbar;

public final class SearchBarResources
{

    public static final class AttrRes
    {

        /**
         * Same name as ColorRes2.search_edit_bg but a different value, so take it from the class
         * that matches the lookup.
         */
        public static final int search_edit_bg = 2130968747;
        public static final int search_text_color = 2130968748;
        public static final int search_text_color_cancel = 2130968749;
        public static final int search_text_color_hint = 2130968750;
        public static final int searchbar_bg = 2130968751;
    }


    public static final class DimenRes
    {

        public static final int search_cancel_size = 2131034237;
        public static final int search_height = 2131034238;
        public static final int search_radius = 2131034239;
    }


    public static final class StringRes
    {

        /**
         * Same value as MessageViewResources.StringRes.app_name.
         */
        public static final int app_name = 2131492901;
        /**
         * cancel and search are the two labels the SearchBar button switches between.
         */
        public static final int cancel = 2131492912;
        public static final int search = 2131493024;
        public static final int search_hint = 2131493025;
    }


    public static final class ColorRes2
    {

        public static final int search_edit_bg = 2131099946;
    }


    public static final class DrawableRes
    {

        public static final int ic_search = 2131361985;
        public static final int ic_search_cancel = 2131361986;
    }


    public static final class LayoutRes
    {

        public static final int searchbar_layout = 2131296429;
    }


    public static final class IdRes
    {

        /**
         * SearchBar finds clear, editSearch and search inside searchbar_layout.
         */
        public static final int clear = 2131165286;
        public static final int editSearch = 2131165318;
        public static final int layout_search = 2131165426;
        public static final int search = 2131165532;
    }

}
