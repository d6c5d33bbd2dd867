/*
 * Joins LoadingView's hideLoading with StatusListView's status and item display.
 */
package com.mineza.xiaoyue.common.base.view

interface ListLoadingView<T>: LoadingView, StatusListView<T> {
}
