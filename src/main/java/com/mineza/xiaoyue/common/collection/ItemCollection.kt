package com.mineza.xiaoyue.common.collection

import java.util.ArrayList

interface ItemCollection<T> {

    var items: ArrayList<T>

    // Adds the item only if it is not already in the list
    fun addIfAbsent(item: T) {
        if (!items.contains(item)) {
            items.add(item)
        }
    }

    /**
     * Removing an item that is not in the list does nothing.
     */
    fun removeIfPresent(item: T) {
        if (items.contains(item)) {
            items.remove(item)
        }
    }

    /**
     * Adding or removing items inside code makes the ArrayList iterator throw.
     */
    fun forEach(code: (item: T) -> Unit) {
        for (item in items) {
            code(item)
        }
    }
}
