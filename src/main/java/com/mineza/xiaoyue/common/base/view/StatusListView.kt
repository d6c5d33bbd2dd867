/*
 * Joins status reporting from StatusView with item display from ListView.
 */
package com.mineza.xiaoyue.common.base.view

interface StatusListView<T> : StatusView, ListView<T> {
}
