/*
 * Null-tolerant helpers for arrays and collections: index bounds checks, sizes reporting -1 for
 * null, and a linear search asking a caller-supplied BiMatcher about each element in order.
 */
package org.app.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {
	/**
	 * True only when index is below the length: for length 3, index 2 gives true and 3 gives
	 * false.
	 */
	public static boolean hasIndex(Object[] arr, int index) {
		if (arr == null) {
			return false;
		}

		return arr.length > index;
	}

	public static boolean hasIndex(List<?> samples, int index) {
		if (samples == null)
			return false;
		return samples.size() > index;
	}

	public static int sizeOf(Set<? extends Object> s) {
		return s == null ? -1 : s.size();
	}

	public static int sizeOf(List<? extends Object> s) {
		return s == null ? -1 : s.size();
	}

	public static int sizeOf(Map<? extends Object, ? extends Object> s) {
		return s == null ? -1 : s.size();
	}

	// Returns the first element that the matcher's test accepts; find has no reference value, so
	// test gets null as its reference.
	@SuppressWarnings("unchecked")
	public static Object find(List<?> source, CollectionUtils.BiMatcher<?, ?> matcher) {
	
		// source must not be null, as its size is read before the loop.
		final int size = source.size();
	
		Object sample;
		
		for (int i = 0; i < size; i++) {
			sample = source.get(i);
	
			if (((CollectionUtils.BiMatcher<Object, Object>) matcher).test(null, sample)) {
				return sample;
			}
		}
		
		return null;
	}

	public static interface BiMatcher<A,B> {
		public boolean test(A reference, B input);
	}
}
