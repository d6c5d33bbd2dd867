/*
 * Mutable data class pairing an id with an avatar, both nullable.
 */
package com.mineza.xiaoyue.common.model

data class CallInfo(var id: String?, var avatar: String?)
