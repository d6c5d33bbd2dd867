/*
 * Declares int constants grouped into nested classes by kind: color, attr, dimen, integer and
 * string. Each is a compile-time constant, so Java copies its value into every class that uses it,
 * and a changed value reaches those classes only when they are recompiled. Many names appear in
 * both color and attr with different values, so the nested class decides which value a caller
 * gets.
 */
package com.cyveto.res;

/**
 * The outer class holds no state; callers reach a value through a nested class, as in
 * AppResourceIds.color.black.
 */
public final class AppResourceIds {

    /**
     * Color values run from 0x7f060058 to 0x7f060159. They rise in declaration order, which
     * follows the alphabetical order of the names. All of them share the high part 0x7f06.
     */
    public static final class color {

        /**
         * black and the series black_05 to black_95 take twenty consecutive values: black is
         * 0x7f060058, black_05 is one more at 0x7f060059, and black_95 ends at 0x7f06006b.
         */
        public static final int black = 0x7f060058;

        public static final int black_05 = 0x7f060059;

        public static final int black_10 = 0x7f06005a;

        public static final int black_15 = 0x7f06005b;

        public static final int black_20 = 0x7f06005c;

        public static final int black_25 = 0x7f06005d;

        public static final int black_30 = 0x7f06005e;

        public static final int black_35 = 0x7f06005f;

        public static final int black_40 = 0x7f060060;

        public static final int black_45 = 0x7f060061;

        public static final int black_50 = 0x7f060062;

        public static final int black_55 = 0x7f060063;

        public static final int black_60 = 0x7f060064;

        public static final int black_65 = 0x7f060065;

        public static final int black_70 = 0x7f060066;

        public static final int black_75 = 0x7f060067;

        public static final int black_80 = 0x7f060068;

        public static final int black_85 = 0x7f060069;

        public static final int black_90 = 0x7f06006a;

        public static final int black_95 = 0x7f06006b;

        /**
         * blue at 0x7f06006c is followed by cyan at 0x7f060076, a jump of ten. Values are not
         * contiguous across the group, so one constant cannot be reached from another by a fixed
         * offset.
         */
        public static final int blue = 0x7f06006c;

        public static final int cyan = 0x7f060076;

        /**
         * default_item_selector and default_item_selector_white exist only in color, with no attr
         * counterpart.
         */
        public static final int default_item_selector = 0x7f060077;

        public static final int default_item_selector_white = 0x7f060078;

        /**
         * The gray series starts at gray_10, with no plain gray and no gray_05. Its eighteen
         * values run consecutively from 0x7f060095 to 0x7f0600a6.
         */
        public static final int gray_10 = 0x7f060095;

        public static final int gray_15 = 0x7f060096;

        public static final int gray_20 = 0x7f060097;

        public static final int gray_25 = 0x7f060098;

        public static final int gray_30 = 0x7f060099;

        public static final int gray_35 = 0x7f06009a;

        public static final int gray_40 = 0x7f06009b;

        public static final int gray_45 = 0x7f06009c;

        public static final int gray_50 = 0x7f06009d;

        public static final int gray_55 = 0x7f06009e;

        public static final int gray_60 = 0x7f06009f;

        public static final int gray_65 = 0x7f0600a0;

        public static final int gray_70 = 0x7f0600a1;

        public static final int gray_75 = 0x7f0600a2;

        public static final int gray_80 = 0x7f0600a3;

        public static final int gray_85 = 0x7f0600a4;

        public static final int gray_90 = 0x7f0600a5;

        public static final int gray_95 = 0x7f0600a6;

        public static final int green = 0x7f0600a7;

        /**
         * The four item_selector_bg constants, checked, normal, press and selected, take the
         * consecutive values 0x7f0600cf to 0x7f0600d2. Same-named constants exist in attr.
         */
        public static final int item_selector_bg_checked = 0x7f0600cf;

        public static final int item_selector_bg_normal = 0x7f0600d0;

        public static final int item_selector_bg_press = 0x7f0600d1;

        public static final int item_selector_bg_selected = 0x7f0600d2;

        public static final int magenta = 0x7f0600da;

        public static final int orange = 0x7f0600fb;

        public static final int pink = 0x7f0600fc;

        public static final int purple = 0x7f06011d;

        public static final int red = 0x7f06011f;

        public static final int transparent = 0x7f060132;

        /**
         * white and white_05 to white_95 follow the black pattern: twenty consecutive values from
         * 0x7f060145 to 0x7f060158.
         */
        public static final int white = 0x7f060145;

        public static final int white_05 = 0x7f060146;

        public static final int white_10 = 0x7f060147;

        public static final int white_15 = 0x7f060148;

        public static final int white_20 = 0x7f060149;

        public static final int white_25 = 0x7f06014a;

        public static final int white_30 = 0x7f06014b;

        public static final int white_35 = 0x7f06014c;

        public static final int white_40 = 0x7f06014d;

        public static final int white_45 = 0x7f06014e;

        public static final int white_50 = 0x7f06014f;

        public static final int white_55 = 0x7f060150;

        public static final int white_60 = 0x7f060151;

        public static final int white_65 = 0x7f060152;

        public static final int white_70 = 0x7f060153;

        public static final int white_75 = 0x7f060154;

        public static final int white_80 = 0x7f060155;

        public static final int white_85 = 0x7f060156;

        public static final int white_90 = 0x7f060157;

        public static final int white_95 = 0x7f060158;

        /**
         * The last constant in color is yello, at 0x7f060159, right after white_95; the last
         * constant in attr is named yellow.
         */
        public static final int yello = 0x7f060159;
    }

    /**
     * attr repeats most color names with its own values. These start at 0x7f04001f, all share the
     * high part 0x7f04, and also rise in declaration order.
     */
    public static final class attr {

        /**
         * The attr black series, black to black_95, takes twenty consecutive values from
         * 0x7f04001f to 0x7f040032.
         */
        public static final int black = 0x7f04001f;

        public static final int black_05 = 0x7f040020;

        public static final int black_10 = 0x7f040021;

        public static final int black_15 = 0x7f040022;

        public static final int black_20 = 0x7f040023;

        public static final int black_25 = 0x7f040024;

        public static final int black_30 = 0x7f040025;

        public static final int black_35 = 0x7f040026;

        public static final int black_40 = 0x7f040027;

        public static final int black_45 = 0x7f040028;

        public static final int black_50 = 0x7f040029;

        public static final int black_55 = 0x7f04002a;

        public static final int black_60 = 0x7f04002b;

        public static final int black_65 = 0x7f04002c;

        public static final int black_70 = 0x7f04002d;

        public static final int black_75 = 0x7f04002e;

        public static final int black_80 = 0x7f04002f;

        public static final int black_85 = 0x7f040030;

        public static final int black_90 = 0x7f040031;

        public static final int black_95 = 0x7f040032;

        public static final int blue = 0x7f040033;

        public static final int cyan = 0x7f040044;

        /**
         * default_line_h appears both here, as 0x7f040046, and in dimen, as 0x7f09004c.
         */
        public static final int default_line_h = 0x7f040046;

        /**
         * The attr gray series has eighteen consecutive values, from 0x7f040059 to 0x7f04006a.
         */
        public static final int gray_10 = 0x7f040059;

        public static final int gray_15 = 0x7f04005a;

        public static final int gray_20 = 0x7f04005b;

        public static final int gray_25 = 0x7f04005c;

        public static final int gray_30 = 0x7f04005d;

        public static final int gray_35 = 0x7f04005e;

        public static final int gray_40 = 0x7f04005f;

        public static final int gray_45 = 0x7f040060;

        public static final int gray_50 = 0x7f040061;

        public static final int gray_55 = 0x7f040062;

        public static final int gray_60 = 0x7f040063;

        public static final int gray_65 = 0x7f040064;

        public static final int gray_70 = 0x7f040065;

        public static final int gray_75 = 0x7f040066;

        public static final int gray_80 = 0x7f040067;

        public static final int gray_85 = 0x7f040068;

        public static final int gray_90 = 0x7f040069;

        public static final int gray_95 = 0x7f04006a;

        public static final int green = 0x7f04006c;

        public static final int item_selector_bg_checked = 0x7f040072;

        public static final int item_selector_bg_normal = 0x7f040073;

        public static final int item_selector_bg_press = 0x7f040074;

        public static final int item_selector_bg_selected = 0x7f040075;

        public static final int magenta = 0x7f04007a;

        public static final int orange = 0x7f040097;

        public static final int pink = 0x7f040098;

        public static final int purple = 0x7f0400a7;

        public static final int red = 0x7f0400a8;

        public static final int transparent = 0x7f0400d0;

        /**
         * The attr white series takes twenty consecutive values from 0x7f0400d1 to 0x7f0400e4.
         */
        public static final int white = 0x7f0400d1;

        public static final int white_05 = 0x7f0400d2;

        public static final int white_10 = 0x7f0400d3;

        public static final int white_15 = 0x7f0400d4;

        public static final int white_20 = 0x7f0400d5;

        public static final int white_25 = 0x7f0400d6;

        public static final int white_30 = 0x7f0400d7;

        public static final int white_35 = 0x7f0400d8;

        public static final int white_40 = 0x7f0400d9;

        public static final int white_45 = 0x7f0400da;

        public static final int white_50 = 0x7f0400db;

        public static final int white_55 = 0x7f0400dc;

        public static final int white_60 = 0x7f0400dd;

        public static final int white_65 = 0x7f0400de;

        public static final int white_70 = 0x7f0400df;

        public static final int white_75 = 0x7f0400e0;

        public static final int white_80 = 0x7f0400e1;

        public static final int white_85 = 0x7f0400e2;

        public static final int white_90 = 0x7f0400e3;

        public static final int white_95 = 0x7f0400e4;

        public static final int yellow = 0x7f0400e8;
    }

    /**
     * dimen holds default_line_h and default_line_v, with the consecutive values 0x7f09004c and
     * 0x7f09004d.
     */
    public static final class dimen {

        public static final int default_line_h = 0x7f09004c;

        public static final int default_line_v = 0x7f09004d;
    }

    /**
     * integer holds one constant, default_line_width.
     */
    public static final class integer {

        public static final int default_line_width = 0x7f050054;
    }

    /**
     * string holds one constant, app_name, at 0x7f0c0025.
     */
    public static final class string {

        public static final int app_name = 0x7f0c0025;
    }
}
