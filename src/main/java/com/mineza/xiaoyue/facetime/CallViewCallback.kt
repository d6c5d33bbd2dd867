package com.mineza.xiaoyue.facetime

interface CallViewCallback {
    fun startPreview()
    fun switchCamera()
    fun release()
    fun joinChannel()

    /**
     * uid is the remote user's id in the channel.
     */
    fun showRemoteView(uid: Int)

    fun setLocalCameraClosed(closed: Boolean)

    fun setMuted(muted: Boolean)
    fun setVideoProfile(landscape: Boolean)

    fun createEngine(peerId: String?, type: Int)
}
