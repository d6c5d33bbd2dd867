/*
 * Tests digits-only strings, counts decimal digits, and provides Stepper, which bounces a
 * caller-fed value between 0 and its limit.
 */
package org.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericUtils {
	public static boolean isNumeric(String s) {

		if (EmptyUtils.isEmpty(s))
			return false;

		final Pattern pattern = Pattern.compile("[0-9]*");
		final Matcher match = pattern.matcher(s);

		if (!match.matches())
			return false;

		return true;
	}

	public static class DigitCounter {
		private static final int digitLimits[] = new int[] { 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE };

		public static int digitCount(int number) {
			int i = 0;

			// For 12345 the loop passes 9 through 9999 and stops at 99999, giving 5; any value up
			// to 9, negatives included, gives 1.
			while (number > digitLimits[i]) {
				i++;
			}

			return i + 1;
		}
	}

	public static class Stepper {
		/**
		 * Modes Ascending true Descending false
		 */
		private boolean ascending = true;
		private int lastInput;
		private int limit = 5;

		public Stepper(int limit) {
			this.limit = limit;
		}

		public Stepper(int limit, boolean ascending) {
			this.limit = limit;
			this.ascending = ascending;
		}

		/**
		 * Starting from 0 with limit 3 and feeding each result back gives 1, 2, 3, 2, 1, 0, 1: at
		 * the limit it turns down, at 0 it turns up.
		 */
		public int step(int input) {
			this.lastInput = input;

			if (this.ascending && input < limit) {
				this.ascending = true;
				return ++input;
			}

			if (input <= 0) {
				this.ascending = true;
				return ++input;
			}

			this.ascending = false;
			return --input;
		}

		public int getLastInput() {
			return this.lastInput;
		}
	}
}
