/*
 * Describes a DLNA video item that carries an extra DC-namespace type property holding a numeric
 * video type as text, and is tagged with the video item class.
 */
package com.mineza.xiaoyue.local.dlna

import android.support.annotation.Keep
import org.fourthline.cling.support.model.DIDLObject
import org.fourthline.cling.support.model.Res
import org.fourthline.cling.support.model.item.VideoItem

/**
 * 自定义VRVideoItem
 */
class VRVideoItem(vType: Int, id: String?, parentID: String?, title: String?, creator: String?, vararg resource: Res?) : VideoItem(id, parentID, title, creator, *resource) {

    /**
     * The integer type is stored as its decimal string, for example 2 becomes "2".
     */
    init {
        setVideoType("$vType")
        setClazz(CLASS)
    }

    fun setVideoType(videoType: String?): VRVideoItem {
        addProperty(TYPE(videoType))
        return this
    }

    // vrtype属性
    @Keep
    class TYPE(value: String?) : DIDLObject.Property<String?>(value, null), DIDLObject.Property.DC.NAMESPACE
}
