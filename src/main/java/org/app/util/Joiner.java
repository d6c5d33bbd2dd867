/*
 * Joins array or list elements into one string, appending SEPARATOR after each; null or empty
 * input gives null, not an empty string.
 */
package org.app.util;

import java.util.List;

public class Joiner {
	public static String SEPARATOR = ", ";

	public static String join(int[] args) {

		if (EmptyUtils.isEmpty(args))
			return null;

		StringBuffer buffer = new StringBuffer();

		for (int s : args) {
			buffer.append(s + SEPARATOR);
		}

		return buffer.toString();
	}

	public static String join(String[] args) {
		if (EmptyUtils.isEmpty(args))
			return null;

		StringBuffer buffer = new StringBuffer();

		for (String s : args) {
			buffer.append(s + SEPARATOR);
		}

		return buffer.toString();
	}

	public static String join(List<? extends Object> args) {
		if (EmptyUtils.isEmpty(args)) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();

		final int size = args.size();

		for (int i = 0; i < size; i++) {
			buffer.append(args.get(i).toString() + SEPARATOR);
		}

		// Cuts the final separator, so a list of 1 and 2 yields "1, 2", while the array overloads
		// keep it, as in "1, 2, ".
		buffer.delete(buffer.lastIndexOf(SEPARATOR), buffer.length());

		return buffer.toString();
	}

}
