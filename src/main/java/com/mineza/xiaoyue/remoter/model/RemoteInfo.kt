/*
 * Immutable value holding a remote device's identifiers and two version pairs, each an Int vc and
 * a String vn.
 */
package com.mineza.xiaoyue.remoter.model

data class RemoteInfo(
        val uid: String?,
        val platform: String?,
        val sys_version: String?,
        val software_id: String?,
        val big_ear_vc: Int,
        val big_ear_vn: String?,
        val video_chat_vc: Int,
        val video_chat_vn: String?,
        val uuid: String?
)
