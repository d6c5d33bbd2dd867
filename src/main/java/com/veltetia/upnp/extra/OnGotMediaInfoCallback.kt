/*
 * Callback handing over a Cling MediaInfo, which may be null.
 */
package com.veltetia.upnp.extra

import org.fourthline.cling.support.model.MediaInfo

interface OnGotMediaInfoCallback {
    fun onGotMediaInfo(mediaInfo: MediaInfo?)
}
