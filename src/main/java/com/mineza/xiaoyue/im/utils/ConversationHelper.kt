/*
 * Top-level helpers for login state and for creating IM conversations. isLoggedIn needs both
 * AccountManager's logged-in flag and a non-null token, and loginIfNotLoggedIn opens the login
 * screen through Navigator when that check fails. The create functions take the client from
 * IMManager, build a two-member list and from/to attributes with ImMessageHelper, and report the
 * new conversation id, or null on failure, through the callback. The support and device variants
 * also store that id in the shared conversationId.
 */
package com.mineza.xiaoyue.im.utils

import android.content.Context

import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.IMManager

/**
 * Set by createSupportConversation and createDeviceConversation on every callback, and reset to
 * null when creation fails. createPairConversation never sets it.
 */
var conversationId : String? = null;
/**
 * the user is not logged in
 */
val isNotLoggedIn: Boolean
    get() = !isLoggedIn

/**
 * the user is logged in
 */
val isLoggedIn: Boolean
    get() = AccountManager.getInstance().isLoggedIn && AccountManager.getInstance().tokenBean != null

/**
 * if the user is not logged in, open the login screen
 */
fun loginIfNotLoggedIn(context: Context): Boolean {
    // Returns true only when it started the login screen, so a caller can stop its own action; a
    // logged-in user gets false and nothing opens.
    val loginStarted = if (isNotLoggedIn) {
        Navigator.startLogin(context);
        true
    } else {
        false;
    }
    return loginStarted
}

val currentUid: String?
    get() {
        // Read again on every access from IMManager's installation id rather than from
        // AccountManager, so it can differ from the logged-in user's uid.
        return IMManager.getInstance().installationId;
    }

@Deprecated(message = "Deprecated in v2.0")
fun createSupportConversation(callback: (String?) -> Unit) {
    val client: AVIMClient? = IMManager.getInstance().loginClient;

    val guestUser = User();
    guestUser.name = "游客";
    // The guest uid is whatever currentUid holds at call time, and it may be null.
    guestUser.uid = currentUid;

    val serviceUser = User();
    serviceUser.name = "大耳朵";
    serviceUser.uid = "10000";

    // Member order is guest, then service user; the same pair in the same order feeds
    // buildFromToAttrs.
    val members = listOf(guestUser.uid, serviceUser.uid);

    // With no login client the callback is never called. The caller's callback runs before
    // conversationId is updated, so it should use its argument.
    client?.createConversation(members, "大耳朵",
            ImMessageHelper.buildFromToAttrs(guestUser, serviceUser),
            false, true,
            object : AVIMConversationCreatedCallback() {
                override fun done(conversation: AVIMConversation?, exception: AVIMException?) {
                    callback(conversation?.conversationId)
                    conversationId = conversation?.conversationId;
                }
            })

}

@Deprecated(message = "Deprecated in v2.0")
fun createDeviceConversation(loginUser: User?, callback: (String?) -> Unit) {
    val client: AVIMClient? = IMManager.getInstance().loginClient;

    val angryDeviceUser = User();
    angryDeviceUser.nickname = "我的云帆设备";
    angryDeviceUser.uid = "10000";

    // A null loginUser puts a null uid into the member list instead of skipping creation.
    val members = listOf(loginUser?.uid, angryDeviceUser.uid);

    client?.createConversation(members, "我的云帆设备",
            ImMessageHelper.buildFromToAttrs(loginUser, angryDeviceUser),
            false, true,
            object : AVIMConversationCreatedCallback() {
                override fun done(conversation: AVIMConversation?, exception: AVIMException?) {
                    // As in createSupportConversation, the callback runs before the shared
                    // conversationId is replaced.
                    callback(conversation?.conversationId)
                    conversationId = conversation?.conversationId;
                }
            })

}

@Deprecated(message = "Deprecated in v2.0")
fun getAngryDeviceUser(): User {
    // Builds a fresh User on each call, with the same nickname and uid as the device member in
    // createDeviceConversation.
    val angryDeviceUser = User();
    angryDeviceUser.nickname = "我的云帆设备";
    angryDeviceUser.uid = "10000";
    return angryDeviceUser
}
@Deprecated(message = "Deprecated in v2.0")
fun createPairConversation(loginUser: User, deviceUser: User, callback: (String?) -> Unit) {
    val client: AVIMClient? = IMManager.getInstance().loginClient;

    // Members are the login user and then the device user, matching the from/to order of the
    // attributes.
    val members = listOf(loginUser.uid, deviceUser.uid);

    // A null nickname is concatenated as the text "null", for example "null&TV".
    val conversationName = "" + loginUser.nickname + "&" + deviceUser.nickname;
    client?.createConversation(members, conversationName,
            ImMessageHelper.buildFromToAttrs(loginUser, deviceUser),
            false, true,
            object : AVIMConversationCreatedCallback() {
                override fun done(conversation: AVIMConversation?, exception: AVIMException?) {
                    callback(conversation?.conversationId)
                }
            })
}
