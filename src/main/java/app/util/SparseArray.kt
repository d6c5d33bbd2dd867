/*
 * Adds forEach to SparseArray, SparseBooleanArray and SparseIntArray, visiting indices 0 to size-1
 * and passing each key with its value in the arrays' key order. The size is captured once and
 * rechecked before each element, so an action that adds or removes entries makes the next step
 * throw ConcurrentModificationException.
 */
package app.util

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import java.util.ConcurrentModificationException

/**
 * ### 超稀疏数组迭代
 */
inline fun <E> SparseArray<E>.forEach(action: (key: Int, value: E) -> Unit) {
	val size = size()
	val lastIndex = size - 1
	// An empty array gives lastIndex -1, so the loop is skipped and action never runs.
	if (lastIndex >= 0) {
		for (index in 0..lastIndex) {
			// Replacing a value at an existing key leaves the size unchanged and does not trip
			// this check.
			if (size != size()) throw ConcurrentModificationException()
			action(keyAt(index), valueAt(index))
		}
	}
}

/**
 * ### 超稀疏数组迭代
 */
inline fun SparseBooleanArray.forEach(action: (key: Int, value: Boolean) -> Unit) {
	val size = size()
	val lastIndex = size - 1
	if (lastIndex >= 0) {
		for (index in 0..lastIndex) {
			if (size != size()) throw ConcurrentModificationException()
			action(keyAt(index), valueAt(index))
		}
	}
}

/**
 * ### 超稀疏数组迭代
 */
inline fun SparseIntArray.forEach(action: (key: Int, value: Int) -> Unit) {
	val size = size()
	val lastIndex = size - 1
	if (lastIndex >= 0) {
		for (index in 0..lastIndex) {
			if (size != size()) throw ConcurrentModificationException()
			action(keyAt(index), valueAt(index))
		}
	}
}
