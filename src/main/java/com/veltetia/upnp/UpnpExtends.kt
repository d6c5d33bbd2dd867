/*
 * Adds read-only extension properties on cling Device that read descriptor details and identity
 * through null-safe chains, so each returns null when any link in the chain is missing. isBFTV
 * classifies a device by its manufacturer text. tvInfo parses that same text as JSON into TvInfo
 * for matching devices, and tvVersion, tvUuid and tvTypeDesc read from that result. The log
 * helpers print these fields through Debug.
 */
@file:JvmName("UpnpExtends")

package com.veltetia.upnp

import com.veltetia.upnp.model.TvInfo
import com.veltetia.util.Debug
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.common.isNotEmpty
import java.net.URI
import java.net.URL
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.model.meta.RemoteDeviceIdentity
import org.fourthline.cling.model.types.UDN

/**
 * 拓展：解析Device
 */
val Device<*, *, *>.friendlyName : String?
    get() {
        return details?.friendlyName
    }

val Device<*,*,*>.host : String?
    get() {
        // Depends on descriptorURL, so any device without a remote identity has no host.
        return descriptorURL?.host
    }

val Device<*, *, *>.descriptorURL : URL?
    get() {
        // Only a RemoteDeviceIdentity carries a descriptor URL; any other identity yields null.
        return (identity as? RemoteDeviceIdentity)?.descriptorURL
    }

val Device<*,*,*>.manufacturer : String?
    get() {
        return details?.manufacturerDetails?.manufacturer
    }

val Device<*, *, *>.manufacturerURL : URI?
    get() {
        return details?.manufacturerDetails?.manufacturerURI
    }

val Device<*, *, *>.modelName : String?
    get() {
        return details?.modelDetails?.modelName
    }

val Device<*, *, *>.modelDescription: String?
    get() {
        return details?.modelDetails?.modelDescription
    }

val Device<*, *, *>.modelNumber: String?
    get() {
        return details?.modelDetails?.modelNumber
    }

val Device<*, *, *>.modelURI: URI?
    get() {
        return details?.modelDetails?.modelURI
    }

val Device<*, *, *>.baseURL : URL?
    get() {
        return details?.baseURL
    }

val Device<*, *, *>.presentationURI : URI?
    get() {
        return details?.presentationURI
    }

val Device<*,*,*>.serialNumber : String?
    get() {
        return details?.serialNumber
    }

val Device<*, *, *>.udn : UDN?
    get() {
        return identity?.udn
    }

val Device<*, *, *>.uuid : String?
    get() {
        return identity?.udn?.identifierString
    }

val Device<*,*,*>.isAVTransport : Boolean
    get() {
        if (services != null && services.isNotEmpty()) {
            for (service in services) {
                // Compares the short service type name exactly and returns on the first match;
                // null or empty services give false.
                if (service?.serviceType?.type == "AVTransport")
                    return true
            }
        }
        return false
    }

/**
 * Declared on a nullable receiver, so it can be called on a null device and returns false.
 */
val Device<*, *, *>?.isBFTV: Boolean
    get() {
        if (this == null) {
            return false
        }
        // The first marker is matched after lowercasing; the BFTV marker on the next check is
        // matched case-sensitively.
        if (manufacturer?.toLowerCase()?.contains("cyveto") == true) {
            return true
        }
        if (manufacturer?.contains("BFTV") == true) {
            return true
        }
        return false
    }

val Device<*, *, *>?.tvInfo: TvInfo
    get() {
        if (this == null) {
            return TvInfo()
        }
        if (isBFTV && manufacturer.isNotEmpty()) {
            // Parsing happens only for devices passing isBFTV; a null parse result falls back to
            // an empty TvInfo, so this property never returns null.
            return GsonUtils.fromJson(manufacturer, TvInfo::class.java) ?: TvInfo()
        }

        return  TvInfo()
    }

val Device<*, *, *>?.tvVersion: Float
    get() {
        // Each access re-runs the tvInfo getter, parsing the manufacturer JSON again.
        return tvInfo.BFTV
    }

val Device<*, *, *>?.tvUuid: String?
    get() {
        return tvInfo.uuid
    }

val Device<*, *, *>?.tvTypeDesc: String?
    get() {
        if (this == null) {
            return null
        }
        // Returns null for a null device or a null or empty manufacturer.
        if (manufacturer.isNullOrEmpty()) {
            return null
        }
        // manufacturer: "baofengtv:vr"
        return if (isBFTV) {
            // Branch order matters: the lowercase tag is tested before BFTV, and its longer form
            // with the vr suffix adds VR support to the label. For BFTV text, a parsed version of
            // 4.0 gives a label ending in V4.0, while zero or less falls back to V3.0.
            // Non-matching devices return the raw manufacturer.
            if (manufacturer!!.contains("baofengtv")) {
                if (manufacturer!!.contains("baofengtv:vr")) {
                    "ExampleVision V1.0，支持VR"
                } else {
                    "ExampleVision V1.0"
                }
            } else if (manufacturer!!.contains("BFTV")) {
                if (tvVersion > 0) {
                    "ExampleVision V" + tvVersion
                } else {
                    "ExampleVision V3.0"
                }
            } else {
                "ExampleVision"
            }
        } else {
            manufacturer
        }
    }

/** 日志 */
fun Device<*, *, *>.log() {
    Debug.out("device info : ====================================================================>")
    Debug.out("friendlyName ---> " + friendlyName)
    Debug.out("host ---> " + host)
    Debug.out("manufacturer ---> " + manufacturer)
    Debug.out("modelName ---> " + modelName)
    Debug.out("modelDescription ---> " + modelDescription)
    Debug.out("udn ---> " + udn)
    Debug.out("type ---> " + type)
    Debug.out("hasServices ---> " + hasServices())

    // orEmpty lets a null services array log no service lines.
    val services = this.services.orEmpty()
    for (service in services) {
        val serviceType = service.serviceType
        Debug.out("service ---> " + serviceType.type)
    }
    Debug.out("---------------------------------------------------------------------->")
}

/** 日志简单 */
fun Device<*, *, *>.simpleLog() {
    Debug.out("device info simple: ====================================================================>")
    Debug.out("friendlyName ---> " + friendlyName)
    Debug.out("host ---> " + host)
    Debug.out("manufacturer ---> " + manufacturer)
    Debug.out("udn ---> " + udn)
    Debug.out("---------------------------------------------------------------------->")
}

/** serviceType Log */
fun Device<*,*,*>.serviceTypeLog() {
    var log = "serviceType[]"
    if (services != null && !services.isNullOrEmpty()) {
        val serviceTypeList = services.map { it.serviceType.type }
        // reduce needs at least one element, which the emptiness check above guarantees; services
        // A and B give serviceType[A,B].
        log = "serviceType[${serviceTypeList.reduce { s1, s2 -> "$s1,$s2" }}]"
    }
    // Logged at error level, unlike the other helpers, which use Debug.out.
    Debug.error("serviceTypeLog: log ---> $log")
}
