package com.mineza.xiaoyue.facetime

interface RemoteVideoCallback {
    fun onRemoteJoined(id: String?)
    fun onRemoteLeft(id: String?)
    fun onRemoteError(id: String?)
    fun onVideoSizeChanged(id: String?, width: Int, height: Int)

    /**
     * These let callers store and read back the current remote id on the implementer.
     */
    var remoteId: String?
    fun showPeerInfo(uid: String?, varName: String?)
}
