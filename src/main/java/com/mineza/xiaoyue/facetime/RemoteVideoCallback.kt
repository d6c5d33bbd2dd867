/*
 * Declares the signalling an implementer sends (call, answer, hang-up, busy), a remote error
 * callback and the remote id.
 */
package com.mineza.xiaoyue.facetime

interface RemoteVideoCallback {
    fun sendCall(to: String?)
    fun sendAnswer(to: String?)
    fun onRemoteError(id: String?)
    fun sendHangUp(to: String?, action: Int, extra: Int)

    var remoteId: String?
    fun sendBusy(to: String?, authorize: String?)
}
