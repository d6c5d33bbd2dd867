/*
 * A mutable holder for a TV's reported details: a BFTV value, two ports, identifiers, platform,
 * system version, software id, and code and name pairs for big_ear and video_chat. Numbers default
 * to zero and strings to null. Only toString has behaviour, and it shows every field by name.
 */
package com.veltetia.upnp.model

class TvInfo {
    var BFTV: Float = 0f
    var port: Int = 0
    var socketport: Int = 0
    var uid: String? = null
    var uuid: String? = null
    var platform: String? = null
    var sys_version: String? = null
    var software_id: String? = null
    var big_ear_vc: Int = 0
    var big_ear_vn: String? = null
    var video_chat_vc: Int = 0
    var video_chat_vn: String? = null

    override fun toString(): String {
        // Fields appear in declaration order, and unset strings print as null.
        return "TvInfo(" +
                "BFTV=" + BFTV +
                ", port=" + port +
                ", socketport=" + socketport +
                ", uid=" + uid +
                ", uuid=" + uuid +
                ", platform=" + platform +
                ", sys_version=" + sys_version +
                ", software_id=" + software_id +
                ", big_ear_vc=" + big_ear_vc +
                ", big_ear_vn=" + big_ear_vn +
                ", video_chat_vc=" + video_chat_vc +
                ", video_chat_vn=" + video_chat_vn +
                ")"
    }
}
