/*
 * Null-safe emptiness and size checks where null always counts as empty; Joiner and NumericUtils
 * use isEmpty to return early before touching their input.
 */
package org.app.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmptyUtils {
  public static boolean isEmpty(int[] arr) {
    return arr == null || arr.length == 0;
  }

  public static boolean isEmpty(String[] arr) {
    return arr == null || arr.length == 0;
  }

  /**
   * Covers String and StringBuilder alike through CharSequence.
   */
  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty(List<? extends Object> c) {
    return c == null || c.isEmpty();
  }

  public static boolean isEmpty(Set<? extends Object> c) {
    return c == null || c.isEmpty();
  }

  public static boolean isEmpty(Map<? extends Object, ? extends Object> c) {
    return c == null || c.isEmpty();
  }

  /**
   * Returns -1 for null so callers can tell a missing set from an empty one, which gives 0.
   */
  public static int sizeOf(Set<? extends Object> s) {
    return s == null ? -1 : s.size();
  }

  public static int sizeOf(List<? extends Object> s) {
    return s == null ? -1 : s.size();
  }

  public static int sizeOf(Map<? extends Object, ? extends Object> s) {
    return s == null ? -1 : s.size();
  }

  public static boolean isNull(Object o) {
    return o == null;
  }
}
