package com.mineza.xiaoyue.facetime

interface CallViewCallback {
    fun onCallAccepted()
    fun onCallRinging()
    fun onCallStarted()
    fun onCallEnded()

    /**
     * status and type are plain Int codes with no constants defined here.
     */
    fun onStatusChanged(status: Int)

    fun setSpeakerEnabled(enabled: Boolean)

    fun setVideoEnabled(enabled: Boolean)
    fun setCameraEnabled(enabled: Boolean)

    fun onRemoteInfo(uid: String?, type: Int)
}
