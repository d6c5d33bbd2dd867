/*
 * User helpers: predicates comparing relationship and status with fixed strings, remark and
 * display-name formatting, partial copies for JSON, and mapping between sex codes and labels.
 */
package com.mineza.xiaoyue.common

import com.veltetia.util.Debug
import com.mineza.xiaoyue.common.model.User
import com.cyveto.utils.json.GsonUtils

/**
 * 是否为好友关系
 */
fun User.isFriend() = ("friend" == relationship)

fun User.isRegistered() = ("registered" == relationship)

fun User.isUnregistered() = ("unregistered" == relationship)

fun User.isApplied() = ("applied" == relationship)

/**
 * 申请初始状态
 */
fun User.isInit() = ("init" == status)

/**
 * status is a separate field from relationship and tracks the application state.
 */
fun User.isAdded() = ("added" == status)

fun User.isRejected() = ("rejected" == status)

fun User.formatRemark() = when {
    // A non-blank remark is wrapped in full-width parentheses; null or blank gives "".
    !remark.isNullOrBlank() -> "（$remark）"
    else -> ""
}

fun User.getDisplayName() = when {
    // The nullable isNotBlank from this package is used, so a null or blank remark falls back to
    // nickname, then to "".
    remark.isNotBlank() -> remark!!
    else -> nickname ?: ""
}

/**
 * Only these four fields are compared; a change in uid, sex, relationship or status alone gives
 * false.
 */
fun User.hasChanged(user: User): Boolean =
        nickname != user.nickname
                || avatar != user.avatar
                || remark != user.remark
                || mobile != user.mobile


/**
 * Built from uid, nickname, avatar and mobile only, so toJsonBasic leaves out remark.
 */
fun User.copyBasic() = User(uid, nickname, avatar, mobile)


fun User.copyWithRemark() = User(uid, nickname, avatar, mobile, remark)

fun User.toJson(): String? = GsonUtils.toJson(this)

fun User.toJsonBasic(): String? = GsonUtils.toJson(copyBasic())

fun User.toJsonWithRemark(): String? = GsonUtils.toJson(copyWithRemark())

/**
 * 获取性别（类型）标签
 */
fun User.getSexLabel(): String? = when (sex) {
    "1" -> "男"
    "2" -> "女"
    else -> null
}

/**
 * Inverse of getSexLabel. The receiver is never read, so this can be called on a null User; any
 * other label gives null.
 */
fun User?.toSexCode(label: String?): String? = when (label) {
    "男" -> "1"
    "女" -> "2"
    else -> null
}

fun User.printUser() {
    Debug.out("User[${uid}, $nickname, $mobile, $remark]")
}
