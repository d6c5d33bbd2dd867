/*
 * Holds integer constants grouped by resource kind in nested classes and computes nothing. As
 * compile-time constants, the values are copied into any code that reads them, so changing one
 * means recompiling that code.
 */
package com.mineza.widget.phonedial;

public final class DialResources {
	public static final class ColorResources {
		public final static int dial_bg = 2130968648;
		public final static int dial_line_gray = 2130968649;
		/**
		 * dial_selector_bg_press and dial_selector_bg_selected also appear in DrawableResources
		 * with different values, so a reference must name the nested class to get the intended
		 * one.
		 */
		public final static int dial_selector_bg_press = 2130968650;
		public final static int dial_selector_bg_selected = 2130968651;
		public final static int dial_text_primary = 2130968652;
		public final static int dial_text_tertiary = 2130968653;
	}

	public static final class DimenResources {
		public final static int dial_item_height = 2131034197;
	}

	public static final class DrawableResources {
		public final static int dial_call_bg = 2131099770;
		public final static int dial_item_selector = 2131099771;
		public final static int dial_selector_bg_normal = 2131099772;
		public final static int dial_selector_bg_press = 2131099773;
		public final static int dial_selector_bg_selected = 2131099774;
		public final static int ic_facetime_call_nor = 2131099829;
		public final static int ic_facetime_call_sel = 2131099830;
	}

	public static final class IconResources {
		public final static int ic_facetime_dial_del = 2131361847;
	}

	public static final class IdResources {
		public final static int dialCall = 2131165308;
		public final static int dialDel = 2131165309;
		/**
		 * The ten digit ids rise by one from number0 to number9.
		 */
		public final static int number0 = 2131165466;
		public final static int number1 = 2131165467;
		public final static int number2 = 2131165468;
		public final static int number3 = 2131165469;
		public final static int number4 = 2131165470;
		public final static int number5 = 2131165471;
		public final static int number6 = 2131165472;
		public final static int number7 = 2131165473;
		public final static int number8 = 2131165474;
		public final static int number9 = 2131165475;
		public final static int textDialNumber = 2131165567;
	}

	public static final class StyleResources {
		public final static int dial_number_item = 2131558785;
	}

	public static final class StringResources {
		/**
		 * Holds the same value as AppResources.StringResources.app_name.
		 */
		public final static int app_name = 2131492901;
		public final static int dial_hint = 2131492938;
	}

	public static final class LayoutResources {
		public final static int dial_line_h = 2131296334;
		public final static int view_phone_dial = 2131296446;
	}
}
