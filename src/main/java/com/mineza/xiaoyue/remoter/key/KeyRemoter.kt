/*
 * Turns remote-control actions into KeyJson messages and hands them to a MessageSender. Every send
 * goes through reconnect. If the sender is a SocketSender whose status is failure or closed, the
 * message waits until its reconnect reports OPEN; otherwise it goes out at once. Voice text passes
 * through getBigearMessage, which escapes it and may append ids from DeviceCache. The vc argument
 * decides which voice formats are allowed.
 */
package com.mineza.xiaoyue.remoter.key

import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.isSupportBigear
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.remoter.MessageSender
import com.mineza.xiaoyue.remoter.OnMessageListener
import com.mineza.xiaoyue.remoter.SenderStatus
import com.mineza.xiaoyue.remoter.SocketSender
import com.mineza.xiaoyue.remoter.isClose
import com.mineza.xiaoyue.remoter.isFailure

class KeyRemoter(private var sender: MessageSender?) {

    fun sendKey(keyCode: Int, keyEvent: Int) = send(KeyJson.keyJson(keyCode, keyEvent))

    /**
     * vc picks the format. At 3.3 or higher it always sends voice_end, using "type_short" when
     * content is blank. From 3.1 to below 3.3 it sends voice only for non-blank, uncancelled
     * content. Below 3.1 it shows a toast and sends nothing.
     */
    fun sendVoice(content: String?, vc: Float, isCancel: Boolean = false) {
        val text = if (content.isNotBlank()) content else "type_short"
        when {
            vc >= 3.3f -> send(KeyJson.voiceEndJson(getBigearMessage(text)))
            vc >= 3.1f -> {
                if (content.isNotBlank() && !isCancel) send(KeyJson.voiceJson(getBigearMessage(content)))
            }
            else -> Toast.show("TV软件版本过低，请更新TV软件！")
        }
    }

    /**
     * Unlike sendVoice, this sends blank or null content too once vc is at least 3.1.
     */
    fun sendInputVoice(content: String?, vc: Float) {
        when {
            vc >= 3.1f -> send(KeyJson.voiceJson(getBigearMessage(content)))
            else -> Toast.show("TV软件版本过低，请更新TV软件！")
        }
    }

    /**
     * Below 3.3 nothing is sent and no toast is shown.
     */
    fun sendVoiceStart(vc: Float) {
        when {
            vc >= 3.3f -> send(KeyJson.voiceStartJson())
        }
    }

    fun getTVInfo() = send(KeyJson.tvInfoJson())

    fun setCallBack(listener: OnMessageListener?) {
        sender?.onMessageListener = listener
    }

    /**
     * With a null sender the message is dropped without notice.
     */
    private fun send(message: String) = reconnect { sender?.doSend(message) }

    // Reconnects a failed socket first and runs the action once it is open again
    private fun reconnect(action: () -> Unit) {
        (sender as? SocketSender)?.apply {
            if (senderStatus?.isFailure() == true || senderStatus?.isClose() == true) {
                reconnect {
                    when (it) {
                        SenderStatus.CONNECTING -> Debug.error("WebSocket重连中...")
                        SenderStatus.OPEN -> action()
                        else -> Unit
                    }
                }
                // Returning here keeps the action from running now. It runs only from the callback
                // on OPEN and is dropped for any other status.
                return
            }
        }
        action()
    }

    private fun getBigearMessage(
            msg: String?,
            conversationId: String? = DeviceCache.instance.conversationId,
            deviceId: String? = DeviceCache.instance.deviceId
    ): String? {
        // The result sits inside a JSON string, so quotes and backslashes in msg are escaped too.
        val text = msg?.replace("\\", "\\\\")?.replace("\"", "\\\"")
        // The suffix is added only when the device supports it and both ids are known. For
        // example, msg hi with ids c1 and d1 gives
        // hi&BFTV&{\"conversationId\":\"c1\",\"deviceId\":\"d1\"}. The ids are not escaped, and a
        // null msg yields the text null before the suffix.
        return if (DeviceCache.instance.device.isSupportBigear && conversationId != null && deviceId != null) {
            text + "&BFTV&{\\\"conversationId\\\":\\\"" + conversationId + "\\\",\\\"deviceId\\\":\\\"" + deviceId + "\\\"}"
        } else text
    }
}
