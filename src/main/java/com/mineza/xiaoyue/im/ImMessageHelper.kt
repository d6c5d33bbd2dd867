/*
 * Stores and reads the sender's profile, platform and source flags in the attribute map of IM
 * messages, and reads the "from" and "to" users kept as JSON in conversation attributes. It also
 * converts between typed IM messages and the app's MessageItem model, dumps messages and
 * conversations to the debug log, and posts notifications. Text and file messages keep the
 * sender's User as a JSON string under "extras" written with fastjson. Conversation users are
 * parsed with GsonUtils. ImMessageHelper forwards to some of these extensions so callers can pass
 * the receiver as a plain argument.
 */
package com.mineza.xiaoyue.im

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.veltetia.util.Debug
import com.alibaba.fastjson.JSONObject
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMReservedMessageType
import com.avos.avoscloud.im.v2.AVIMTypedMessage
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.cyveto.utils.AppUtils
import com.cyveto.utils.formatDateTime
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.common.buildNewTaskIntent
import com.mineza.xiaoyue.common.copyBasic
import com.mineza.xiaoyue.common.toJsonWithRemark
import com.mineza.xiaoyue.common.model.MessageItem
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.im.message.CallMessage
import com.mineza.xiaoyue.im.utils.NotificationHelper

/**
 * Helpers for AVIMMessage and AVIMConversation values kept in their attributes.
 */

/**
 * ================================================================================
 * Helper For Message Value In Extras.
 * ================================================================================
 */
fun AVIMTextMessage.getTextMessageUser(): User {
    // The attribute map is created on demand so containsKey below never runs on null. Each getter
    // here does this, so even a read leaves an empty map on the message.
    if (attrs == null) attrs = HashMap()
    var user: User
    if (attrs.containsKey("extras")) {
        // This assumes "extras" holds a String, as the setters store it; any other value type
        // there throws ClassCastException.
        val json = attrs["extras"] as String
        user = JSONObject.parseObject(json, User::class.java)
    } else {
        // With no extras, a User made from the sender id alone is returned, so this getter never
        // returns null.
        user = User(from)     // 防止为null
    }
    return user
}

fun AVIMTextMessage.setTextMessageUser(value: User) {
    if (attrs == null) attrs = HashMap()
    // Any earlier extras value is overwritten. The value is saved as a JSON string because the
    // getters cast it back to String before parsing.
    attrs["extras"] = JSONObject.toJSONString(value.copyBasic())            // 仅仅保存部分值
}

/**
 * This mirrors the text-message getter. Image messages reach it too, since they are
 * AVIMFileMessage values, as toAVIMMessage and logMessage rely on.
 */
fun AVIMFileMessage.getFileMessageUser(): User {
    if (attrs == null) attrs = HashMap()
    var user: User
    if (attrs.containsKey("extras")) {
        val json = attrs["extras"] as String
        user = JSONObject.parseObject(json, User::class.java)
    } else {
        user = User(from)     // 防止为null
    }
    return user
}

fun AVIMFileMessage.setFileMessageUser(value: User) {
    if (attrs == null) attrs = HashMap()
    attrs["extras"] = JSONObject.toJSONString(value.copyBasic())            // 仅仅保存部分值
}

fun AVIMTextMessage.getTextMessagePlatform(): String? {
    if (attrs == null) attrs = HashMap()
    // The safe cast gives null both when the key is absent and when it holds something other than
    // a String.
    return attrs["platform"] as? String
}

fun AVIMTextMessage.setTextMessagePlatform(value: String?) {
    if (attrs == null) attrs = HashMap()
    // Passing null still creates the "platform" key, with a null value.
    attrs["platform"] = value
}

fun AVIMFileMessage.getFileMessagePlatform(): String? {
    if (attrs == null) attrs = HashMap()
    return attrs["platform"] as? String
}

fun AVIMFileMessage.setFileMessagePlatform(value: String?) {
    if (attrs == null) attrs = HashMap()
    attrs["platform"] = value
}

fun AVIMTextMessage.setTextMessageSourcePhone() {
    if (attrs == null) attrs = HashMap()
    attrs["source"] = "phone_android"
}

fun AVIMTextMessage.markTextMessageAsXiaoyue() {
    if (attrs == null) attrs = HashMap()
    // This is stored as a Boolean, not as the string "true", so readers must compare it as a
    // Boolean.
    attrs["isXiaoyue"] = true
}

/**
 * A key that is present but mapped to null counts as absent here, exactly as it does in
 * isConversationAttributeMissing.
 */
fun AVIMConversation.hasConversationAttribute(key: String): Boolean {
    return this.getAttribute(key) != null
}

fun AVIMConversation.isConversationAttributeMissing(key: String): Boolean {
    return this.getAttribute(key) == null
}


/**
 * ===============================================================================
 * Helper For Message Common Operate.
 * ===============================================================================
 */
fun AVIMMessage.getMessageText(): String? = when (this) {
    is AVIMTextMessage -> text
    is AVIMFileMessage -> text
    is AVIMLocationMessage -> text
    else -> null
}

/**
 * conversationId!! throws for a message that has no conversation id. The status is kept as its
 * numeric code, which toAVIMMessage turns back into an enum via getMessageStatus. The text is null
 * for message types getMessageText does not handle.
 */
fun AVIMTypedMessage.toMessageItem() = MessageItem(conversationId!!, messageType, this.getMessageText(), from, messageStatus.statusCode, timestamp).also {
    if (this is AVIMImageMessage) {
        // Only image messages carry a local path into the item; every other type leaves path
        // untouched.
        it.path = localFilePath            // 记录图片的本地路径
    }
}

/**
 * Only text and image items are rebuilt; any other messageType yields null. This is the reverse of
 * toMessageItem.
 */
fun MessageItem.toAVIMMessage(): AVIMMessage? = when (this.messageType) {
    AVIMReservedMessageType.TextMessageType.type -> {
        AVIMTextMessage().also {
            it.conversationId = conversationId
            it.text = text
            it.from = from
            it.messageStatus = AVIMMessage.AVIMMessageStatus.getMessageStatus(status)
            it.timestamp = timestamp
            // The profile attached is the currently signed-in account's user, whatever from says.
            // It is skipped when nobody is signed in.
            AccountManager.getInstance().user?.let { user ->
                it.setTextMessageUser(user)
            }
        }
    }
    AVIMReservedMessageType.ImageMessageType.type -> {
        // The image is rebuilt from the item's stored local path, the one toMessageItem recorded.
        AVIMImageMessage(path).also {
            it.conversationId = conversationId
            it.text = text
            it.from = from
            it.messageStatus = AVIMMessage.AVIMMessageStatus.getMessageStatus(status)
            it.timestamp = timestamp
            AccountManager.getInstance().user?.let { user ->
                it.setFileMessageUser(user)
            }
        }
    }
    else -> {
        null
    }
}

/**
 * Each side is stored as a JSON string, or as an empty string when the user is null.
 * getConversationFromUser and getConversationToUser read these keys back.
 */
fun buildFromToAttrs(from: User?, to: User?): Map<String, Any?> =
        mapOf(
                "from" to (from?.toJsonWithRemark() ?: ""),
                "to" to (to?.toJsonWithRemark() ?: "")
        )

/**
 * For example, if "from" has uid A and the signed-in user is A, the peer is the "to" user. If
 * "from" has uid B, B is returned. When "from" does not parse to a user, "to" is used.
 */
fun AVIMConversation.getConversationPeer() = getConversationFromUser()?.let {
    if (it.uid != AccountManager.getInstance().user?.uid) it else null
} ?: getConversationToUser()

/**
 * The safe cast passes null to GsonUtils when the attribute is missing or is not a String. Callers
 * such as getConversationPeer guard the result with ?. .
 */
fun AVIMConversation.getConversationFromUser() = GsonUtils.fromJson(this.getAttribute("from") as? String, User::class.java)

fun AVIMConversation.getConversationToUser() = GsonUtils.fromJson(this.getAttribute("to") as? String, User::class.java)

/**
 * The result is "from" only when the "from" user parses and its uid matches. Every other case
 * gives "to", including a missing or unreadable "from" attribute.
 */
fun AVIMConversation.getUserRoleInConversation(user: User) = if (getConversationFromUser()?.let { it.uid == user.uid } == true) "from" else "to"



/**
 * 从Extras里获取值
 */
fun AVIMMessage.getMessageUser() = when (this) {
    is AVIMTextMessage -> getTextMessageUser()
    is AVIMFileMessage -> getFileMessageUser()
    else -> null
}

/**
 * A client matches when its id equals the IMManager deviceId. A null client or null id gives
 * false.
 */
fun isCurrentClient(client: AVIMClient?) = client?.clientId?.let { it == IMManager.getInstance().deviceId } ?: false
/**
 * This is the same check as isCurrentClient, but against IMManager's clientId instead of deviceId.
 */
fun isGuestClient(client: AVIMClient?) = client?.clientId?.let { it == IMManager.getInstance().clientId } ?: false

fun AVIMConversation.logConversation() {
    Debug.out("--------- AVIMConversation.log -------------------------------------------------------------")
    // The braces in these labels are literal text, not string templates, because no dollar sign
    // comes before them.
    Debug.out("done: {it.conversationId} ---> $conversationId")
    Debug.out("done: {it.name} ---> $name")
    Debug.out("done: {it.creator} ---> $creator")
    Debug.out("done: {it.members} ---> $members")
    Debug.out("done: {it.isTransient} ---> $isTransient")
    Debug.out("done: {it.unreadMessagesCount} ---> $unreadMessagesCount")
    Debug.out("done: {it.lastMessage} ---> ${lastMessage?.getMessageText()}")
    // lastMessageAt, createdAt and updatedAt are passed straight to formatDateTime, so a
    // conversation whose dates were never loaded depends on how that helper treats them.
    Debug.out("done: {it.lastMessageAt} ---> ${lastMessageAt.formatDateTime()}")
    Debug.out("done: {it.createdAt} ---> ${createdAt.formatDateTime()}")
    Debug.out("done: {it.updatedAt} ---> ${updatedAt.formatDateTime()}")
    Debug.out("done: {it.attr.from} ---> ${getAttribute("from")}")
    Debug.out("done: {it.attr.to} ---> ${getAttribute("to")}")
}

fun AVIMConversation.logConversationSimple() {
    Debug.out("-------- AVIMConversation.simpleLog --------------------------------------------------------------")
    Debug.out("done: {it.conversationId} ---> $conversationId")
    Debug.out("done: {it.name} ---> $name")
    Debug.out("done: {it.unreadMessagesCount} ---> $unreadMessagesCount")
    Debug.out("done: {it.lastMessage} ---> ${lastMessage?.getMessageText()}")
    Debug.out("done: {it.lastMessageAt} ---> ${lastMessageAt.formatDateTime()}")
}

/**
 * The receiver is nullable so the logger can be called on a null message. It then prints a marker
 * line and stops.
 */
fun AVIMMessage?.logMessage() {
    Debug.out("--------- AVIMMessage.log -------------------------------------------------------------")
    if (this == null) {
        Debug.out("message ---> null")
        return
    }

    Debug.out("log: messageId ---> $messageId")
    Debug.out("log: from ---> $from")
    Debug.out("log: conversationId ---> $conversationId")
    Debug.out("log: text ---> ${getMessageText()}")
    Debug.out("log: timestamp ---> ${timestamp.formatDateTime()}")
    Debug.out("log: messageStatus ---> $messageStatus")

    // Type-specific fields are printed only for typed messages. The when branches are tried in
    // order, so CallMessage is matched before the text and file cases.
    if (this is AVIMTypedMessage) {
        Debug.out("log: messageType ---> $messageType")
        when (this) {
            is CallMessage -> {
                Debug.out("log: attrsAction ---> $action")
                Debug.out("log: attrsTitle ---> $title")
                Debug.out("log: attrsFrom ---> $callFrom")
                Debug.out("log: attrsTo ---> $to")
                Debug.out("log: uniqueCode ---> $authorize")
                Debug.out("log: attrsExtras ---> $extras")
            }
            is AVIMTextMessage -> {
                // Reading the user here goes through getTextMessageUser, which can add an empty
                // attrs map to the message as a side effect.
                Debug.out("log: attrsUser ---> ${getTextMessageUser()}")
            }
            is AVIMFileMessage -> {
                Debug.out("log: attrsUser ---> ${getFileMessageUser()}")
            }
        }
    }

    Debug.out("----------------------------------------------------------------------")
}

fun AVIMMessage?.logMessageSimple() {
    Debug.out("--------- AVIMMessage.simpleLog -------------------------------------------------------------")
    if (this == null) {
        Debug.out("message ---> null")
        return
    }

    Debug.out("log: text ---> ${getMessageText()}")
    Debug.out("log: timestamp ---> ${timestamp.formatDateTime()}")
    if (this is AVIMTypedMessage) {
        Debug.out("log: messageType ---> $messageType")
        when (this) {
            is CallMessage -> {
                // The call message's extras are parsed as a User JSON and only the nickname is
                // printed. When parsing gives null, this prints "null".
                Debug.out("log: attrsExtras ---> ${GsonUtils.fromJson(extras, User::class.java)?.nickname}")
            }
            is AVIMTextMessage -> {
                Debug.out("log: attrsUser ---> ${getTextMessageUser().nickname}")
            }
            is AVIMFileMessage -> {
                Debug.out("log: attrsUser ---> ${getFileMessageUser().nickname}")
            }
        }
    }

    Debug.out("----------------------------------------------------------------------")
}

/**
 * True for null, for a blank conversation id, or when every listed field is empty and both user
 * attributes are missing. That last case is an object that has an id but no loaded data. It
 * assumes members is non-null.
 */
fun AVIMConversation?.isEmptyConversation() =
        (this == null ||
                this.conversationId.isNullOrEmpty() ||
                (this.name.isNullOrEmpty() &&
                        this.creator.isNullOrEmpty() &&
                        this.members.isEmpty() &&
                        this.createdAt == null &&
                        this.updatedAt == null &&
                        this.isConversationAttributeMissing("to") &&
                        this.isConversationAttributeMissing("from")))

/**
 *  =============================================================================
 *  Others!
 *  =============================================================================
 */
fun Context.notifyWithClass(title: String?, content: String?, clazz: Class<*>) = notifyWithIntent(title, content, buildNewTaskIntent(clazz))

/**
 * Same as notifyWithClass, except the caller supplies the notification id instead of letting
 * NotificationHelper choose one.
 */
fun Context.notifyWithClassAndId(title: String?, content: String?, clazz: Class<*>, id: Int) = notifyWithIntentAndId(title, content, buildNewTaskIntent(clazz), id)

/**
 * Returns the id NotificationHelper assigns. The large icon is set only when the app icon is a
 * BitmapDrawable; for other drawable types, null is passed.
 */
fun Context.notifyWithIntent(title: String?, content: String?, intent: Intent?): Int {
    return NotificationHelper.showNotificationAutoId(
            this,                                                       // Context
            title,                                                      // Title
            content,                                                    // Content
            intent,                                                     // Intent
            (AppUtils.getAppIcon(this) as? BitmapDrawable)?.bitmap      // BitmapLargeIcon
    )
}

/**
 * Returns whatever NotificationHelper.showNotificationWithBitmapAndId returns for the given id.
 */
fun Context.notifyWithIntentAndId(title: String?, content: String?, intent: Intent?, id: Int): Int {
    return NotificationHelper.showNotificationWithBitmapAndId(
            this,                                                       // Context
            title,                                                      // Title
            content,                                                    // Content
            intent,                                                     // Intent
            (AppUtils.getAppIcon(this) as? BitmapDrawable)?.bitmap,     // BitmapLargeIcon
            id                                                          // ID
    )
}

/**
 * The helpers above in the form callers use: ImMessageHelper.fn(receiver, ...).
 */
object ImMessageHelper {
    /**
     * Each member only forwards to the extension function of the same name, swapping the receiver
     * for the first argument.
     */
    fun getMessageText(message: AVIMMessage) = message.getMessageText()
    fun getTextMessagePlatform(message: AVIMTextMessage) = message.getTextMessagePlatform()
    fun setTextMessagePlatform(message: AVIMTextMessage, value: String?) = message.setTextMessagePlatform(value)
    fun setTextMessageSourcePhone(message: AVIMTextMessage) = message.setTextMessageSourcePhone()
    fun markTextMessageAsXiaoyue(message: AVIMTextMessage) = message.markTextMessageAsXiaoyue()
    fun setTextMessageUser(message: AVIMTextMessage, value: User) = message.setTextMessageUser(value)
    fun setFileMessageUser(message: AVIMFileMessage, value: User) = message.setFileMessageUser(value)
    fun isConversationAttributeMissing(conversation: AVIMConversation, key: String) = conversation.isConversationAttributeMissing(key)
    fun getUserRoleInConversation(conversation: AVIMConversation, user: User) = conversation.getUserRoleInConversation(user)
    /**
     * The fully qualified name is needed. Unqualified, the call would resolve to this member
     * itself and recurse forever.
     */
    fun buildFromToAttrs(from: User?, to: User?) = com.mineza.xiaoyue.im.buildFromToAttrs(from, to)
    fun toMessageItem(message: AVIMTypedMessage) = message.toMessageItem()
    fun toAVIMMessage(item: MessageItem) = item.toAVIMMessage()
    /**
     * The nullable parameter is passed through, so a null message logs its null marker instead of
     * failing.
     */
    fun logMessage(message: AVIMMessage?) = message.logMessage()
    fun logMessageSimple(message: AVIMMessage?) = message.logMessageSimple()
}
