/*
 * Integer action codes passed to OfflineAlert.start to choose the dialog's title and message.
 */
package com.mineza.xiaoyue.offline

object OfflineAction {
    const val TYPE_OFFLINE = 1
    const val TYPE_CHANGE_PASSWORD = 2
    const val TYPE_TOKEN_FAILURE = 3
}
