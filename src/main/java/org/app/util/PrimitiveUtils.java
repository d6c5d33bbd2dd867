/*
 * Tests whether objects are boxed primitives or strings, and whether a Class is one of the eight
 * primitive types.
 */
package org.app.util;

public class PrimitiveUtils {
	public static boolean isPrimitiveWrapper(Object s) {
		// A null argument fails every instanceof test and returns false.
		return s instanceof Boolean || s instanceof Byte || s instanceof Character || s instanceof Double || s instanceof Float || s instanceof Integer || s instanceof Long || s instanceof Short;
	}

	public static boolean isPrimitiveOrString(Object s) {
		return isPrimitiveWrapper(s) || s instanceof String;
	}

	/**
	 * Only primitive literals match: int.class gives true, Integer.class and null give false.
	 */
	public static boolean isPrimitiveType(Class<?> current) {
		if (boolean.class.equals(current))
			return true;
		if (byte.class.equals(current))
			return true;
		if (char.class.equals(current))
			return true;
		if (double.class.equals(current))
			return true;
		if (float.class.equals(current))
			return true;
		if (int.class.equals(current))
			return true;
		if (long.class.equals(current))
			return true;
		if (short.class.equals(current))
			return true;
		return false;
	}
}
